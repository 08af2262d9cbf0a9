package com.weltano.interop.handlers

import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.ApiResultCode
import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.weltano.interop.lifecyles.TapTapSdkWrapper

/**
 * Looks up product details by id; unknown ids are left out. The result has no error member, so an
 * SDK failure is answered with Unknown.
 */
class QueryProductHandler(private val tapTapSdkWrapper: TapTapSdkWrapper)
    : HandlerBase<TaptapMainland.QueryProductParameter, TaptapMainland.QueryProductResult>() {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.QueryProduct.number
    override val paramClass: Class<TaptapMainland.QueryProductParameter> = TaptapMainland.QueryProductParameter::class.java
    override val resultClass: Class<TaptapMainland.QueryProductResult> = TaptapMainland.QueryProductResult::class.java

    override suspend fun handleInternal(order: Int, param: TaptapMainland.QueryProductParameter)
            : HandleResult<TaptapMainland.QueryProductResult> {
        val result = tapTapSdkWrapper.queryProduct(param.productIdsList) ?: return HandleResult.withError(ApiResultCode.Unknown)
        return HandleResult.withMessage(result)
    }
}
