/*
 * Picks a share path from the request's media field: the TapTap value goes to
 * TapTapSdkWrapper.share, which starts the TapTap app with a send intent, and every other value
 * goes to UMengShareSdkWrapper.share. Either wrapper returns a ShareResult holding the shared
 * media or an error, and it is sent back unchanged. isLocked is true for the whole suspended call
 * and is cleared in finally, so a return, an exception or a cancellation all release it.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.melvarex.aubridge.ILockable
import com.weltano.interop.lifecyles.TapTapSdkWrapper
import com.weltano.interop.lifecyles.UMengShareSdkWrapper

/**
 * Shares a url or an image: to TapTap through the TapTap wrapper, to every other media through
 * U-Share. Locked while a share is open.
 */
class ShareHandler(
    private val shareSdkWrapper: UMengShareSdkWrapper,
    private val tapTapSdkWrapper: TapTapSdkWrapper
) : HandlerBase<Common.ShareParameter, Common.ShareResult>(), ILockable {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.Share.number
    override val paramClass: Class<Common.ShareParameter> = Common.ShareParameter::class.java
    override val resultClass: Class<Common.ShareResult> = Common.ShareResult::class.java

    override var isLocked: Boolean = false

    override suspend fun handleInternal(order: Int, param: Common.ShareParameter): HandleResult<Common.ShareResult> {
        isLocked = true
        try {
            // The parameter carries its media as ShareResult.Media, the same enum the wrappers
            // echo back in a successful result.
            if (param.media == Common.ShareResult.Media.TapTap) {
                return HandleResult.withMessage(tapTapSdkWrapper.share(param))
            }
            return HandleResult.withMessage(shareSdkWrapper.share(param))
        } finally {
            isLocked = false
        }
    }
}
