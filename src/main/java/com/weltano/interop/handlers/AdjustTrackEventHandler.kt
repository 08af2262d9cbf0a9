/*
 * Turns a bridge request into one Adjust event and reports back with an empty result. The token
 * builds the event, and the optional revenue and deduplication id are copied only when the request
 * sets them. The event then goes to Adjust.trackEvent.
 */
package com.weltano.interop.handlers

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.melvarex.aubridge.HandleResult
import com.melvarex.aubridge.HandlerBase
import com.weltano.utils.Utils

class AdjustTrackEventHandler : HandlerBase<Common.AdjustTrackEventParameter, Common.Empty>() {

    override val interfaceCode: Int = TaptapMainland.TapTapMainlandInterface.AdjustTrackEvent.number
    override val paramClass: Class<Common.AdjustTrackEventParameter> = Common.AdjustTrackEventParameter::class.java
    override val resultClass: Class<Common.Empty> = Common.Empty::class.java

    override suspend fun handleInternal(order: Int, param: Common.AdjustTrackEventParameter): HandleResult<Common.Empty> {
        val event = AdjustEvent(param.token)
        // The presence check stops an unset revenue message from adding revenue built from its
        // default values to the event.
        if (param.hasRevenue()) {
            val revenue = param.getRevenue()
            event.setRevenue(revenue.value, revenue.code.toString())
        }
        if (param.hasDeduplicationId()) {
            event.setDeduplicationId(param.deduplicationId)
        }

        Adjust.trackEvent(event)
        return Utils.emptyHandleResult()
    }
}
