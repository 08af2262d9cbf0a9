/*
 * Reports, without prompting the user, whether permission to post notifications is currently held.
 * It does this by copying DefaultWrapper.hasPostNotification into the result field. Unlike the
 * asking handler it has no lock, so any number of calls may run at once.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.weltano.interop.lifecyles.DefaultWrapper

class HasPushNotificationPermissionHandler(private val defaultWrapper: DefaultWrapper)
        : HandlerBase<Common.Empty, TaptapMainland.HasPushNotificationPermissionResult>() {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.HasPushNotificationPermission.number
    override val paramClass: Class<Common.Empty> = Common.Empty::class.java

    override val resultClass: Class<TaptapMainland.HasPushNotificationPermissionResult> =
        TaptapMainland.HasPushNotificationPermissionResult::class.java

    override suspend fun handleInternal(order: Int, param: Common.Empty)
            : HandleResult<TaptapMainland.HasPushNotificationPermissionResult> {

        val builder = TaptapMainland.HasPushNotificationPermissionResult.newBuilder()
        // The handler keeps no value of its own, so each call asks the wrapper again.
        builder.result = defaultWrapper.hasPostNotification()

        return HandleResult.withMessage(builder.build())
    }
}
