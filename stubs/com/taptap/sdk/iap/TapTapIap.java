// Billing stand-in for TapTap's in-app purchases (no registry serves the TapTap SDK, and no payment
// is taken). It holds a small product catalogue and answers every purchase as unpaid; only the
// tests switch the private flag 'paid' on. A paid purchase stays unfinished until finishPurchase.
package com.taptap.sdk.iap;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapLogin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class TapTapIap {
    private static final List<ProductDetails> CATALOGUE = Arrays.asList(
            new ProductDetails("coffee_beans_60", "consumable", "", "60 咖啡豆", "CN", "60 咖啡豆"),
            new ProductDetails("coffee_beans_300", "consumable", "", "300 咖啡豆", "CN", "300 咖啡豆"),
            new ProductDetails("monthly_card", "consumable", "", "月卡", "CN", "30 天每日咖啡豆"));

    private static boolean paid = false;

    private final List<Purchase> unfinished = new ArrayList<>();

    public void queryProductDetails(List<String> productIds, TapTapCallback<List<ProductDetails>> callback) {
        TapTapException refused = refusal(false);
        if (refused != null) {
            callback.onFail(refused);
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : CATALOGUE) {
            if (productIds.contains(details.productId)) found.add(details);
        }
        callback.onSuccess(found);
    }

    /**
     * This stub never uses the activity, because it shows no payment screen; a real purchase flow
     * takes payment there.
     */
    public void launchPurchaseFlow(Activity activity, String productId, String obfuscatedAccountId,
                                   TapTapCallback<Purchase> callback) {
        TapTapException refused = refusal(true);
        if (refused == null && CATALOGUE.stream().noneMatch(p -> p.productId.equals(productId))) {
            refused = new TapTapException(TapTapException.PRODUCT_NOT_FOUND, "unknown product " + productId);
        }
        if (refused == null && !paid) {
            refused = new TapTapException(TapTapException.UNPAID, "not paid");
        }
        if (refused != null) {
            callback.onFail(refused);
            return;
        }
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(), System.currentTimeMillis(),
                UUID.randomUUID().toString(), obfuscatedAccountId, UUID.randomUUID().toString());
        synchronized (unfinished) {
            unfinished.add(purchase);
        }
        callback.onSuccess(purchase);
    }

    public void finishPurchase(String orderId, String purchaseToken, TapTapCallback<Boolean> callback) {
        synchronized (unfinished) {
            callback.onSuccess(unfinished.removeIf(p -> p.orderId.equals(orderId) && p.purchaseToken.equals(purchaseToken)));
        }
    }

    public void queryUnfinishedPurchases(TapTapCallback<List<Purchase>> callback) {
        TapTapException refused = refusal(true);
        if (refused != null) {
            callback.onFail(refused);
            return;
        }
        synchronized (unfinished) {
            callback.onSuccess(new ArrayList<>(unfinished));
        }
    }

    private static TapTapException refusal(boolean needsLogin) {
        if (!TapTapSdk.isInitialized()) {
            return new TapTapException(TapTapException.NOT_INITIALIZED, "TapTapSdk.init was not called");
        }
        if (needsLogin && TapTapLogin.getCurrentTapAccount() == null) {
            return new TapTapException(TapTapException.NOT_LOGGED_IN, "not logged in");
        }
        return null;
    }
}
