/*
 * Answers the QueryUnfinishedPurchase call by returning TapTapSdkWrapper.queryUnfinishedPurchase
 * as it is. That message already holds either the purchase list or a NotLoggedIn or Failed error,
 * so this handler never answers with an ApiResultCode error of its own.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.weltano.interop.lifecyles.TapTapSdkWrapper

/**
 * Lists the purchases that were paid but not yet finished.
 */
class QueryUnfinishedPurchaseHandler(private val tapTapSdkWrapper: TapTapSdkWrapper)
    : HandlerBase<TaptapMainland.QueryUnfinishedPurchaseParameter, TaptapMainland.QueryUnfinishedPurchaseResult>() {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.QueryUnfinishedPurchase.number
    override val paramClass: Class<TaptapMainland.QueryUnfinishedPurchaseParameter> =
        TaptapMainland.QueryUnfinishedPurchaseParameter::class.java
    override val resultClass: Class<TaptapMainland.QueryUnfinishedPurchaseResult> =
        TaptapMainland.QueryUnfinishedPurchaseResult::class.java

    override suspend fun handleInternal(order: Int, param: TaptapMainland.QueryUnfinishedPurchaseParameter)
            : HandleResult<TaptapMainland.QueryUnfinishedPurchaseResult> {
        // Neither the order number nor the parameter message is read, so the query covers every
        // unfinished purchase the TapTap IAP client reports.
        return HandleResult.withMessage(tapTapSdkWrapper.queryUnfinishedPurchase())
    }
}
