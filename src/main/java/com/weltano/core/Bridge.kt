/*
 * Connects the Unity activity to native SDK wrappers and routes Unity requests to per-message
 * handlers. The constructor builds three lifecycle wrappers that share the activity, keeps them in
 * a fixed list, and fills the inherited handlers map keyed by TapTapMainlandInterface message
 * numbers, giving each handler the wrapper it needs. Activity callbacks arriving from the launcher
 * are fanned out to the wrappers in list order. In the other direction, the suspend methods send a
 * request to Unity through the inherited ask and parse the returned data into a protocol message.
 */
package com.weltano.core

import Weltano.SdkProtocol.Common.Empty
import Weltano.SdkProtocol.TaptapMainland.TapTapMainlandInterface
import Weltano.SdkProtocol.Unity.NewCloudMessageTokenParameter
import Weltano.SdkProtocol.Unity.TestParameter
import Weltano.SdkProtocol.Unity.TestResult
import Weltano.SdkProtocol.Unity.UnityInterface
import android.app.Activity
import android.content.Intent
import com.melvarex.aubridge.UnityAgent
import com.weltano.interop.handlers.AdjustTrackEventHandler
import com.weltano.interop.handlers.AskPushNotificationPermissionHandler
import com.weltano.interop.handlers.FinishPurchaseHandler
import com.weltano.interop.handlers.HasPushNotificationPermissionHandler
import com.weltano.interop.handlers.IsLoggedInByTapTapHandler
import com.weltano.interop.handlers.LoginByTapTapHandler
import com.weltano.interop.handlers.LogoutHandler
import com.weltano.interop.handlers.QueryProductHandler
import com.weltano.interop.handlers.QueryUnfinishedPurchaseHandler
import com.weltano.interop.handlers.SaveImageHandler
import com.weltano.interop.handlers.ShareHandler
import com.weltano.interop.handlers.TapTapPayHandler
import com.weltano.interop.lifecyles.DefaultWrapper
import com.weltano.interop.lifecyles.IActivityLifeCycle
import com.weltano.interop.lifecyles.TapTapSdkWrapper
import com.weltano.interop.lifecyles.UMengShareSdkWrapper

class Bridge(private val activity: Activity) : UnityAgent<UnityInterface, TapTapMainlandInterface>(TapTapMainlandInterface::class.java), IActivityLifeCycle {
	private var mLifeCycles: List<IActivityLifeCycle>
	init {
		val defaultWrapper = DefaultWrapper(activity)
		val sdkWrapper = TapTapSdkWrapper(activity)
		val shareSdkWrapper = UMengShareSdkWrapper(activity)
		// Order matters: each forwarded callback reaches the default wrapper first, then the
		// TapTap SDK wrapper, then the share wrapper.
		mLifeCycles = listOf(defaultWrapper, sdkWrapper, shareSdkWrapper)

		// keys are the TapTapMainlandInterface message numbers
		handlers[TapTapMainlandInterface.Logout_VALUE] = LogoutHandler(sdkWrapper)
		// The login, payment and purchase handlers all share the same sdkWrapper instance that
		// receives the lifecycle callbacks.
		handlers[TapTapMainlandInterface.LoginByTapTap_VALUE] = LoginByTapTapHandler(sdkWrapper)
		handlers[TapTapMainlandInterface.IsLoggedInByTapTap_VALUE] = IsLoggedInByTapTapHandler(sdkWrapper)
		handlers[TapTapMainlandInterface.TapTapPay_VALUE] = TapTapPayHandler(sdkWrapper)
		handlers[TapTapMainlandInterface.QueryProduct_VALUE] = QueryProductHandler(sdkWrapper)
		handlers[TapTapMainlandInterface.FinishPurchase_VALUE] = FinishPurchaseHandler(sdkWrapper)
		handlers[TapTapMainlandInterface.QueryUnfinishedPurchase_VALUE] = QueryUnfinishedPurchaseHandler(sdkWrapper)
		// This handler is built without any wrapper.
		handlers[TapTapMainlandInterface.AdjustTrackEvent_VALUE] = AdjustTrackEventHandler()
		// Nothing here registers AnalyticsLogEvent (10).
		handlers[TapTapMainlandInterface.AskPushNotificationPermission_VALUE] = AskPushNotificationPermissionHandler(defaultWrapper)
		// Both permission handlers and SaveImage use defaultWrapper, the same instance that gets
		// permission results forwarded below.
		handlers[TapTapMainlandInterface.HasPushNotificationPermission_VALUE] = HasPushNotificationPermissionHandler(defaultWrapper)
		// Sharing needs both the share wrapper and the TapTap SDK wrapper.
		handlers[TapTapMainlandInterface.Share_VALUE] = ShareHandler(shareSdkWrapper, sdkWrapper)
		handlers[TapTapMainlandInterface.SaveImage_VALUE] = SaveImageHandler(defaultWrapper)
	}

	override fun onDestroy() {
		super<IActivityLifeCycle>.onDestroy()
	}

	override fun onCreate() {
		super<IActivityLifeCycle>.onCreate()
		// The interface's default onCreate runs before the wrappers, and the launcher calls this
		// only after Unity's own onCreate.
		mLifeCycles.forEach{ it.onCreate() }
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super<IActivityLifeCycle>.onActivityResult(requestCode, resultCode, data)
		mLifeCycles.forEach{ it.onActivityResult(requestCode, resultCode, data) }
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray
	) {
		// Unlike onCreate and onActivityResult, this forwards straight to the wrappers without
		// calling the interface's default first.
		mLifeCycles.forEach{ it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
	}
	suspend fun testAsync(value: TestParameter) : TestResult? {
		// A null reply from ask yields null without parsing; otherwise the data is parsed as
		// TestResult, and parseFrom throws if it is not a valid message.
		return ask(UnityInterface.Test, value)?.run{ TestResult.parseFrom(this) }
	}
	suspend fun newCloudMessageToken(value: NewCloudMessageTokenParameter) : Empty? {
		// Same pattern as testAsync, but the reply carries no fields and is parsed as Empty.
		return ask(UnityInterface.NewCloudMessageToken, value)?.run{ Empty.parseFrom(this) }
	}
}
