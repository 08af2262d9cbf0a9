/*
 * Starts the TapTap login flow through TapTapSdkWrapper.login and returns the wrapper's
 * LoginByTapTapResult message unchanged. The isLocked flag guards the flow, so a second request
 * made while the first is still suspended is turned away with ApiResultCode.Repeated.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.ApiResultCode
import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.melvarex.aubridge.ILockable
import com.weltano.interop.lifecyles.TapTapSdkWrapper

class LoginByTapTapHandler(private val tapTapSdkWrapper: TapTapSdkWrapper)
    : HandlerBase<Common.Empty, Common.LoginByTapTapResult>(), ILockable {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.LoginByTapTap.number
    override val paramClass: Class<Common.Empty> = Common.Empty::class.java
    override val resultClass: Class<Common.LoginByTapTapResult> = Common.LoginByTapTapResult::class.java

    override var isLocked: Boolean = false

    override suspend fun handleInternal(order: Int, param: Common.Empty): HandleResult<Common.LoginByTapTapResult> {
        // The check must come before the flag is set, and the flag must be set before login is
        // called. If either step moved, overlapping requests could start a second login flow.
        if (isLocked) {
            return HandleResult.withError(ApiResultCode.Repeated)
        }

        isLocked = true
        // Released only once login() ends, by a result, an exception or a cancel, so the whole
        // flow counts as in progress.
        val result = try { tapTapSdkWrapper.login() } finally { isLocked = false }
        return HandleResult.withMessage(result)
    }
}
