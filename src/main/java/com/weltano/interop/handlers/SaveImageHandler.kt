package com.weltano.interop.handlers

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland

import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.weltano.interop.lifecyles.DefaultWrapper

/**
 * Saves an image to the gallery and answers with its uri, or with the reason it was not saved.
 */
class SaveImageHandler(private val defaultWrapper: DefaultWrapper)
    : HandlerBase<Common.SaveImageParameter, Common.SaveImageResult>() {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.SaveImage.number
    override val paramClass: Class<Common.SaveImageParameter> = Common.SaveImageParameter::class.java
    override val resultClass: Class<Common.SaveImageResult> = Common.SaveImageResult::class.java

    override suspend fun handleInternal(order: Int, param: Common.SaveImageParameter): HandleResult<Common.SaveImageResult> {
        return HandleResult.withMessage(defaultWrapper.saveImage(param))
    }
}
