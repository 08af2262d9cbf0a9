/*
 * Answers whether a TapTap session exists by asking TapTapSdkWrapper.isLoggedIn, which yields a
 * token or null. A non-null token sets isLoggedIn to true and copies the token into the result.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.weltano.interop.lifecyles.TapTapSdkWrapper

class IsLoggedInByTapTapHandler(private val tapTapSdkWrapper: TapTapSdkWrapper)
    : HandlerBase<Common.Empty, Common.IsLoggedInByTapTapResult>() {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.IsLoggedInByTapTap.number
    override val paramClass: Class<Common.Empty> = Common.Empty::class.java
    override val resultClass: Class<Common.IsLoggedInByTapTapResult> = Common.IsLoggedInByTapTapResult::class.java

    override suspend fun handleInternal(order: Int, param: Common.Empty)
        : HandleResult<Common.IsLoggedInByTapTapResult> {

        val builder = Common.IsLoggedInByTapTapResult.newBuilder()
        val token = tapTapSdkWrapper.isLoggedIn()
        // On null both fields stay unset, so the caller gets the message defaults instead of an
        // error.
        if (token != null) {
            builder.isLoggedIn = true
            builder.token = token
        }

        return HandleResult.withMessage(builder.build())
    }
}
