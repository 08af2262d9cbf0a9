/*
 * Tests how client-side payment results become envelopes that never claim payment. Each envelope
 * is unverified, asks for server reconciliation and sets payment_completed and
 * fulfillment_authorized to false. An invalid order id or provider raises
 * NativePaymentHttpClient.Failure with payment_result_invalid.
 */
package com.dorronex.sdk.cn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class NativePaymentResultsTest {
    private val order = "01arz3ndektsv4rrffq69g5fav"

    /**
     * The expected JSON without its closing brace, so a test can append extra keys such as action
     * before closing it.
     */
    private fun envelope(provider: String, code: String, outcome: String) =
        """{"native_order_id":"$order","provider_key":"$provider","source":"client","verification":"unverified","provider_code":"$code",""" +
            """"status":"requires_server_reconciliation","client_outcome":"$outcome","payment_completed":false,"fulfillment_authorized":false"""

    @Test
    fun classifyKeepsOnlyExplicitCancelAndFailureCodes() {
        // Only alipay 6001 and 4000 and wechat-pay -2 and -1 are kept, as cancelled or failed.
        // Success codes, and the same 6001 from paypal, all go to reconciliation.
        val codes = listOf("alipay" to "6001", "alipay" to "4000", "alipay" to "9000", "wechat-pay" to "-2", "wechat-pay" to "-1", "wechat-pay" to "0", "paypal" to "6001")
        assertEquals(listOf("cancelled", "failed", "requires_server_reconciliation", "cancelled", "failed", "requires_server_reconciliation", "requires_server_reconciliation"),
            codes.map { NativeCnPaymentClientOutcome.classify(it.first, it.second) })
    }

    @Test
    fun duplicateAndRepairAreUnverifiedEnvelopes() {
        assertEquals(envelope("alipay", "unknown", "duplicate_callback") + "}", NativeCnPaymentClientOutcome.duplicate(order, "alipay").toString())
        assertEquals(envelope("wechat-pay", "unknown", "repair_requested") + ""","action":"reconcile"}""", NativeCnPaymentClientOutcome.repair(order, "wechat-pay").toString())
    }

    @Test
    fun redactKeepsOnlyAFourDigitStatus() {
        // Only a four-digit resultStatus is copied, and the result text is dropped. A five-digit
        // status and a null map both become unknown.
        assertEquals(envelope("alipay", "6001", "cancelled") + "}", NativeAlipayClientResult.redact(order, mapOf("resultStatus" to "6001", "result" to "secret")).toString())
        assertEquals(envelope("alipay", "unknown", "requires_server_reconciliation") + "}", NativeAlipayClientResult.redact(order, mapOf("resultStatus" to "90000")).toString())
        assertEquals(envelope("alipay", "unknown", "requires_server_reconciliation") + "}", NativeAlipayClientResult.redact(order, null).toString())
    }

    @Test
    fun aBadOrderIdOrProviderIsPaymentResultInvalid() {
        // An upper-case order id, the provider paypal and a null order id each fail.
        val calls = listOf(
            { NativeCnPaymentClientOutcome.duplicate(order.uppercase(), "alipay") },
            { NativeCnPaymentClientOutcome.repair(order, "paypal") },
            { NativeAlipayClientResult.redact(null, mapOf("resultStatus" to "9000")) })
        for (call in calls) assertEquals("payment_result_invalid", assertThrows(NativePaymentHttpClient.Failure::class.java) { call() }.code)
    }
}
