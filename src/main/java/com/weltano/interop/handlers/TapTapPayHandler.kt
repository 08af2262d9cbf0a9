/*
 * Starts a TapTap purchase for the requested product and returns TapTapSdkWrapper.pay's message as
 * it is. That message already holds either the purchase or a Cancelled, ProductNotFound,
 * NotLoggedIn or Failed error.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.melvarex.aubridge.ILockable
import com.weltano.interop.lifecyles.TapTapSdkWrapper

/**
 * Buys one product through TapTap. Locked while the purchase flow is open, so a second request
 * gets Repeated.
 */
class TapTapPayHandler(private val tapTapSdkWrapper: TapTapSdkWrapper)
    : HandlerBase<TaptapMainland.TapTapPayParameter, TaptapMainland.TapTapPayResult>(), ILockable {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.TapTapPay.number
    override val paramClass: Class<TaptapMainland.TapTapPayParameter> = TaptapMainland.TapTapPayParameter::class.java
    override val resultClass: Class<TaptapMainland.TapTapPayResult> = TaptapMainland.TapTapPayResult::class.java

    override var isLocked: Boolean = false

    override suspend fun handleInternal(order: Int, param: TaptapMainland.TapTapPayParameter)
            : HandleResult<TaptapMainland.TapTapPayResult> {
        // Raised before the purchase flow suspends and lowered in finally, so neither an exception
        // nor a cancelled coroutine can leave the handler locked for later requests.
        isLocked = true
        try {
            return HandleResult.withMessage(tapTapSdkWrapper.pay(param))
        } finally {
            isLocked = false
        }
    }
}
