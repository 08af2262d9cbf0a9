/*
 * Completes a purchase by passing the order id and purchase token to
 * TapTapSdkWrapper.finishPurchase and mapping its boolean to a status code. An isLocked flag lets
 * only one call run at a time. A call that arrives while another is still suspended in
 * finishPurchase gets ApiResultCode.Repeated and never reaches the wrapper.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.ApiResultCode
import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.melvarex.aubridge.ILockable
import com.weltano.interop.lifecyles.TapTapSdkWrapper

class FinishPurchaseHandler(private val tapTapSdkWrapper: TapTapSdkWrapper)
    : HandlerBase<TaptapMainland.FinishPurchaseParameter, TaptapMainland.FinishPurchaseResult>(), ILockable {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.FinishPurchase.number
    override val paramClass: Class<TaptapMainland.FinishPurchaseParameter> = TaptapMainland.FinishPurchaseParameter::class.java
    override val resultClass: Class<TaptapMainland.FinishPurchaseResult> = TaptapMainland.FinishPurchaseResult::class.java

    override var isLocked: Boolean = false

    override suspend fun handleInternal(order: Int, param: TaptapMainland.FinishPurchaseParameter)
            : HandleResult<TaptapMainland.FinishPurchaseResult> {
        // This turns away overlapping calls, for example a second request for the same order sent
        // before the first one returns.
        if (isLocked) {
            return HandleResult.withError(ApiResultCode.Repeated)
        }

        isLocked = true
        val builder = TaptapMainland.FinishPurchaseResult.newBuilder()

        val orderId = param.orderId
        val purchaseToken = param.purchaseToken
        val finished = tapTapSdkWrapper.finishPurchase(orderId, purchaseToken)
        // A false return maps to UnknownError, so the caller learns only that finishing failed,
        // not why.
        if (finished) {
            builder.code = TaptapMainland.FinishPurchaseResult.StatusCode.Ok
        } else {
            builder.code = TaptapMainland.FinishPurchaseResult.StatusCode.UnknownError
        }

        isLocked = false
        return HandleResult.withMessage(builder.build())
    }
}
