/*
 * Turns the Alipay SDK status map into a fixed client envelope that always marks the payment
 * unverified, not completed and not authorizing fulfillment.
 */
package com.dorronex.sdk.cn;

import java.util.Map;

import org.json.JSONObject;

/** Converts the Alipay SDK status map into a closed, unverified client result envelope. */
public final class NativeAlipayClientResult {
  private NativeAlipayClientResult(){}

  public static JSONObject redact(String orderId, Map<?, ?> status) throws NativePaymentHttpClient.Failure {
    try {
      if (orderId == null || !orderId.matches("[0-7][0-9a-hjkmnp-tv-z]{25}"))
        throw new Exception();
      Object raw = status == null ? null : status.get("resultStatus");
      // Only a four-digit string is kept. A null map, a non-string value or any other text becomes
      // "unknown", which classify maps to requires_server_reconciliation.
      String providerCode = raw instanceof String value && value.matches("[0-9]{4}") ? value : "unknown";
      return new JSONObject().put("native_order_id",orderId).put("provider_key","alipay")
          .put("source","client").put("verification","unverified").put("provider_code",providerCode)
          .put("status","requires_server_reconciliation")
          .put("client_outcome",NativeCnPaymentClientOutcome.classify("alipay",providerCode))
          .put("payment_completed",false).put("fulfillment_authorized",false);
    } catch (Exception ignored) { throw new NativePaymentHttpClient.Failure("payment_result_invalid"); }
  }
}
