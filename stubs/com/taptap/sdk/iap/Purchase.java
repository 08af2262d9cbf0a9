// Stand-in for a TapTap in-app purchase (no registry serves the TapTap SDK).
package com.taptap.sdk.iap;

public class Purchase {
    public static final int STATE_PURCHASED = 1;

    public final String productId;
    public final String orderId;
    public final long purchaseTime;
    public final int purchaseState;
    public final String purchaseToken;
    public final boolean acknowledged;
    public final String obfuscatedAccountId;
    public final String orderToken;
    public final int quantity;

    Purchase(String productId, String orderId, long purchaseTime, String purchaseToken,
             String obfuscatedAccountId, String orderToken) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = STATE_PURCHASED;
        this.purchaseToken = purchaseToken;
        this.acknowledged = false;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.orderToken = orderToken;
        this.quantity = 1;
    }
}
