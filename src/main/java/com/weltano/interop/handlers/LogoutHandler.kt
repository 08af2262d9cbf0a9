/*
 * Signs the current user out through TapTapSdkWrapper.logout and replies with an empty result.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.weltano.interop.lifecyles.TapTapSdkWrapper
import com.weltano.utils.Utils

class LogoutHandler(private val tapTapSdkWrapper: TapTapSdkWrapper)
    : HandlerBase<Common.Empty, Common.Empty>() {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.Logout.number
    override val paramClass: Class<Common.Empty> = Common.Empty::class.java
    override val resultClass: Class<Common.Empty> = Common.Empty::class.java


    /**
     * There is no lock here, so overlapping requests each reach logout. The empty result says
     * nothing about whether a session existed.
     */
    override suspend fun handleInternal(order: Int, param: Common.Empty): HandleResult<Common.Empty> {
        tapTapSdkWrapper.logout()
        return Utils.emptyHandleResult()
    }
}
