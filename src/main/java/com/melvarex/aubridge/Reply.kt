/*
 * Serializable response record with the same interface code, order and message fields as Ask, plus
 * the ApiResultCode outcome.
 */
package com.melvarex.aubridge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Reply(
    @SerialName("api_result_code") val apiResultCode: ApiResultCode,
    @SerialName("interface_code") val interfaceCode: Int,
    @SerialName("order") val order: Int,
    @SerialName("message") val message: String
)
