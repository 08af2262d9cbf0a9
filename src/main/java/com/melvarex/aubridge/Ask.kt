/*
 * Serializable request record carrying an interface code, an order number and a string message.
 */
package com.melvarex.aubridge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Ask(
    @SerialName("interface_code") val interfaceCode: Int,
    @SerialName("order") val order: Int,
    @SerialName("message") val message: String
)
