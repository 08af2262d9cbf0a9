/*
 * Launches a WeChat in-app payment from a worker thread and blocks until the WeChat callback or a
 * cancellation settles it, then returns an unverified client-side result that still needs server
 * reconciliation. launch parses the checkout, checks the host package and signing certificate
 * against it, publishes one Active record, posts the pay request to the UI thread, then waits on
 * the pending object. callback feeds WeChat responses into that record, and close cancels it when
 * its owning activity goes away. Both act only while the record is the one stored in ACTIVE, so
 * only one payment can be in flight at a time.
 */
package com.dorronex.sdk.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class NativeWechatAppLauncher {
    /**
     * Holds the in-flight payment, or null when idle; compareAndSet on it enforces one launch at a
     * time and lets only the publishing launch clear it.
     */
    private static final AtomicReference<Active> ACTIVE = new AtomicReference<>();

    private NativeWechatAppLauncher() {
    }

    /**
     * Must run off the main thread because it blocks on pending.await. The returned JSON always
     * has payment_completed and fulfillment_authorized false whatever the provider code; other
     * exits throw a Failure whose code names the reason.
     */
    static JSONObject launch(
            Activity activity, JSONObject credentialBinding, String nativeOrderId, AtomicBoolean cancel
    ) throws NativePaymentHttpClient.Failure {
        Active active = null;
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) throw new NativePaymentHttpClient.Failure("payment_worker_required");
            if (cancel.get() || activity.isFinishing() || activity.isDestroyed()) throw new NativePaymentHttpClient.Failure("payment_activity_unavailable");
            NativeWechatAppCheckout checkout = NativeWechatAppCheckout.parse(credentialBinding, nativeOrderId, System.currentTimeMillis());
            verifyRegistration(activity, checkout);
            IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), checkout.appId, true);
            if (api == null) throw new NativePaymentHttpClient.Failure("payment_provider_outcome_unknown");
            // The transaction id is a UUID with dashes removed. The deadline is the earlier of the
            // checkout expiry and two minutes from now, so an expiry ten minutes away gives now
            // plus 120000 ms.
            NativeWechatAppPending pending = new NativeWechatAppPending(
                    UUID.randomUUID().toString().replace("-", ""), checkout.prepayId,
                    Math.min(checkout.expiresAt, System.currentTimeMillis() + 120000)
            );
            active = new Active(activity, api, pending);
            // When another payment holds ACTIVE, this api is detached here because the finally
            // block cleans up only a record it managed to publish.
            if (!ACTIVE.compareAndSet(null, active)) {
                api.detach();
                throw new NativePaymentHttpClient.Failure("payment_launch_busy");
            }
            PayReq request = new PayReq();
            request.appId = checkout.appId;
            request.partnerId = checkout.partnerId;
            request.prepayId = checkout.prepayId;
            request.packageValue = "Sign=WXPay";
            request.nonceStr = checkout.nonceStr;
            request.timeStamp = checkout.timeStamp;
            request.sign = checkout.sign;
            request.signType = "RSA";
            request.transaction = pending.transaction;
            Active launchedActive = active;
            // The checks are repeated on the UI thread because the launch may have been cancelled,
            // replaced or had its activity finish after posting; any rejected step or exception
            // cancels pending instead of leaving it open.
            activity.runOnUiThread(() -> {
                if (cancel.get() || ACTIVE.get() != launchedActive || activity.isFinishing() || activity.isDestroyed()) {
                    pending.cancel();
                    return;
                }
                try {
                    if (!api.registerApp(checkout.appId) || !api.isWXAppInstalled() || !request.checkArgs() || !api.sendReq(request)) pending.cancel();
                } catch (Throwable ignored) {
                    pending.cancel();
                }
            });
            String providerCode = pending.await();
            // Checked again after waiting so no result is returned for an activity that finished
            // or was cancelled meanwhile.
            if (cancel.get() || activity.isFinishing() || activity.isDestroyed()) {
                throw new NativePaymentHttpClient.Failure("payment_activity_unavailable");
            }
            return new JSONObject().put("native_order_id", nativeOrderId)
                    .put("provider_key", "wechat-pay").put("method_key", "wechat_app")
                    .put("source", "client").put("verification", "unverified")
                    .put("status", "requires_server_reconciliation").put("provider_code", providerCode)
                    .put("client_outcome", NativeCnPaymentClientOutcome.classify("wechat-pay", providerCode))
                    .put("payment_completed", false).put("fulfillment_authorized", false);
        } catch (NativePaymentHttpClient.Failure exception) {
            // Failures pass through with their own code, while any other exception, including JSON
            // or reflection errors, is reported as payment_provider_outcome_unknown.
            throw exception;
        } catch (Throwable exception) {
            throw new NativePaymentHttpClient.Failure("payment_provider_outcome_unknown");
        } finally {
            // Only the launch that published this record clears it, then cancels its pending
            // result and detaches its api.
            if (active != null && ACTIVE.compareAndSet(active, null)) {
                active.pending.cancel();
                active.api.detach();
            }
        }
    }

    /**
     * Requires checkout.packageId to equal this app's package and exactly one signer whose
     * certificate MD5, as lowercase hex, equals signatureMd5. On API 28 and later signingInfo is
     * read through reflection; earlier versions read the signatures field.
     */
    private static void verifyRegistration(Activity activity, NativeWechatAppCheckout checkout) throws Exception {
        if (!activity.getPackageName().equals(checkout.packageId)) throw new NativePaymentHttpClient.Failure("payment_registration_invalid");
        PackageManager manager = activity.getPackageManager();
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= 28) {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            Object signingInformation = PackageInfo.class.getField("signingInfo").get(info);
            signatures = (Signature[]) signingInformation.getClass()
                    .getMethod("getApkContentsSigners").invoke(signingInformation);
        } else {
            signatures = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        }
        if (signatures == null || signatures.length != 1) throw new NativePaymentHttpClient.Failure("payment_registration_invalid");
        byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
        StringBuilder fingerprint = new StringBuilder();
        // Masking with 255 makes each byte 0 to 255 before formatting, so a byte of -1 becomes
        // "ff".
        for (byte value : digest) fingerprint.append(String.format(Locale.ROOT, "%02x", value & 255));
        if (!checkout.signatureMd5.equals(fingerprint.toString())) {
            throw new NativePaymentHttpClient.Failure("payment_registration_invalid");
        }
    }

    /**
     * Ignores intents when nothing is active or the package extra is not WeChat's, and swallows
     * any exception from handling.
     */
    static void callback(Intent intent) {
        Active active = ACTIVE.get();
        if (active == null || intent == null) return;
        try {
            if (!"com.tencent.mm".equals(intent.getStringExtra("_mmessage_appPackage")) || !active.api.isWXAppInstalled()) return;
            active.api.handleIntent(intent, new IWXAPIEventHandler() {
                @Override public void onReq(BaseReq request) {
                }

                @Override public void onResp(BaseResp response) {
                    // Re-checked so a response arriving after this payment was cleared or replaced
                    // is not delivered to it.
                    if (ACTIVE.get() == active) active.pending.response(response, System.currentTimeMillis());
                }
            });
        } catch (Throwable ignored) {
        }
    }

    static void close(Activity activity) {
        Active active = ACTIVE.get();
        // Cancels only when the given activity launched the current payment; clearing ACTIVE is
        // left to launch's finally block.
        if (active != null && active.owner == activity) active.pending.cancel();
    }

    /**
     * Ties the launching activity, the WeChat API handle and the pending result together so
     * callback and close can reach them.
     */
    private static final class Active {
        final Activity owner;
        final IWXAPI api;
        final NativeWechatAppPending pending;

        Active(Activity owner, IWXAPI api, NativeWechatAppPending pending) {
            this.owner = owner;
            this.api = api;
            this.pending = pending;
        }
    }
}
