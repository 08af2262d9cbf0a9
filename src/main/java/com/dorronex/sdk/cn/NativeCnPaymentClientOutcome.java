/*
 * Maps provider result codes to client outcomes and builds client payment envelopes. Every
 * envelope is unverified, has status requires_server_reconciliation, and sets payment_completed
 * and fulfillment_authorized to false. duplicate and repair both go through base, which validates
 * the order id and provider.
 */
package com.dorronex.sdk.cn;

import org.json.JSONObject;

/** Client-side payment outcome; results stay unverified and never authorize fulfillment. */
public final class NativeCnPaymentClientOutcome {
  private NativeCnPaymentClientOutcome() {}

  /**
   * Only the listed codes give cancelled or failed. Any other code, an unlisted provider or null
   * falls through, so alipay "9000" yields requires_server_reconciliation.
   */
  public static String classify(String providerKey, String providerCode) {
    if ("alipay".equals(providerKey)) {
      if ("6001".equals(providerCode)) return "cancelled";
      if ("4000".equals(providerCode) || "6002".equals(providerCode)) return "failed";
    } else if ("wechat-pay".equals(providerKey)) {
      if ("-2".equals(providerCode)) return "cancelled";
      if ("-1".equals(providerCode)) return "failed";
    }
    return "requires_server_reconciliation";
  }

  public static JSONObject duplicate(String orderId, String providerKey)
      throws NativePaymentHttpClient.Failure {
    return base(orderId, providerKey, "unknown", "duplicate_callback");
  }

  public static JSONObject repair(String orderId, String providerKey)
      throws NativePaymentHttpClient.Failure {
    // repair adds action "reconcile" on top of the base envelope.
    JSONObject result = base(orderId, providerKey, "unknown", "repair_requested");
    try {
      return result.put("action", "reconcile");
    } catch (Exception ignored) {
      throw new NativePaymentHttpClient.Failure("payment_result_invalid");
    }
  }

  /**
   * Unlike classify, this rejects any provider other than alipay or wechat-pay, and it rejects a
   * malformed order id, raising payment_result_invalid in either case.
   */
  static JSONObject base(String orderId, String providerKey, String providerCode, String outcome)
      throws NativePaymentHttpClient.Failure {
    try {
      if (orderId == null || !orderId.matches("[0-7][0-9a-hjkmnp-tv-z]{25}"))
        throw new Exception();
      if (!"alipay".equals(providerKey) && !"wechat-pay".equals(providerKey))
        throw new Exception();
      return new JSONObject().put("native_order_id", orderId).put("provider_key", providerKey)
          .put("source", "client").put("verification", "unverified")
          .put("provider_code", providerCode).put("status", "requires_server_reconciliation")
          .put("client_outcome", outcome).put("payment_completed", false)
          .put("fulfillment_authorized", false);
    } catch (Exception ignored) { throw new NativePaymentHttpClient.Failure("payment_result_invalid"); }
  }
}
