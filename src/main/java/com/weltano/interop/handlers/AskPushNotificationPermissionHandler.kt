/*
 * Asks the user for permission to post notifications through DefaultWrapper and puts whether it
 * was granted into the success field. The handler marks itself locked around the request. Unlike
 * the login and purchase handlers, it never turns a call away because of that flag.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.melvarex.aubridge.ILockable
import com.weltano.interop.lifecyles.DefaultWrapper

class AskPushNotificationPermissionHandler(private val defaultWrapper: DefaultWrapper)
        : HandlerBase<Common.Empty, TaptapMainland.AskPushNotificationPermissionResult>(), ILockable {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.AskPushNotificationPermission.number
    override val paramClass: Class<Common.Empty> = Common.Empty::class.java
    override val resultClass: Class<TaptapMainland.AskPushNotificationPermissionResult> =
        TaptapMainland.AskPushNotificationPermissionResult::class.java


    override var isLocked: Boolean = false

    override suspend fun handleInternal(order: Int, param: Common.Empty)
            : HandleResult<TaptapMainland.AskPushNotificationPermissionResult> {
        val builder = TaptapMainland.AskPushNotificationPermissionResult.newBuilder()
        // The flag is set before the suspending request, so other code reading ILockable sees the
        // permission flow as in progress.
        isLocked = true

        builder.success = defaultWrapper.requestPostNotification()

        isLocked = false
        return HandleResult.withMessage(builder.build())
    }
}
