/*
 * Runs TapTap SDK initialization, login, compliance startup, payment limit checks and payment
 * reports, posting each step to the owner Activity's UI thread and reporting results to a Callback
 * tagged with a generation number from TapTapFlowGuard. login starts a new generation, initializes
 * the SDK once, then authorizes, and the openId and MAC token reach callback.proof. The caller
 * must pass that generation and openId back to startCompliance, checkPayment and
 * submitVerifiedPayment, which recheck the current TapTap account and the guard before acting.
 * cancel, logout and detach invalidate the generation so late SDK results are dropped. The fields
 * ready, initRequested, initializing and complianceCallback are only touched inside UI-thread
 * runnables.
 */
package com.dorronex.sdk.cn.taptap;

import android.app.Activity;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.dorronex.sdk.bridge.UnifiedSdkBridge;

import java.util.Map;

import org.json.JSONObject;

/** Bridges TapTap SDK login, compliance and payment calls to the host callback. */
public final class OfficialTapTapAdapter {
    /**
     * Every result carries the generation it was produced under, so a receiver can compare it with
     * isCurrent.
     */
    public interface Callback {
        void proof(long generation, String clientId, String openId, String kid, String macKey, String macAlgorithm);
        void compliance(long generation, int code, int ageRange, boolean allowed);
        void failure(long generation, String error);
    }
    private final Activity owner; private final String clientId, clientToken; private final Callback callback;
    /**
     * begin() hands out the generation for a login, and current(g) tells whether g is still the
     * live one after any cancel or newer begin.
     */
    private final TapTapFlowGuard guard = new TapTapFlowGuard();
    /**
     * Both listeners are kept so they can be unregistered later; initializing also marks which
     * init listener may still act.
     */
    private TapTapComplianceCallback complianceCallback; private TapInitCallback initializing;
    /**
     * ready means the SDK finished initializing; initRequested is true while an init is in flight.
     */
    private boolean ready, initRequested;
    public OfficialTapTapAdapter(Activity owner, String clientId, String clientToken, Callback callback) {
        // clientId must be 8 to 128 letters, digits, underscores or hyphens, so "abc" or "id with
        // space" is rejected; the token only has to be non-empty.
        if (owner == null || callback == null || clientId == null || !clientId.matches("[A-Za-z0-9_-]{8,128}") || clientToken == null || clientToken.isEmpty()) {
            throw new IllegalArgumentException("taptap_configuration_invalid");
        }
        this.owner = owner; this.clientId = clientId; this.clientToken = clientToken; this.callback = callback;
    }
    public void login(boolean consentAccepted) {
        owner.runOnUiThread(() -> {
            // The generation is taken before any check, so even the early failures below carry it
            // and any older flow becomes stale.
            long generation = guard.begin();
            if (!consentAccepted || !alive()) { callback.failure(generation, "taptap_privacy_or_activity_unavailable"); return; }
            if (ready) { authorize(generation); return; }
            // A second login during initialization fails instead of starting a second init.
            if (initRequested) { callback.failure(generation, "taptap_initialization_pending"); return; }
            initRequested = true;
            initializing = new TapInitCallback() {
                @Override public void onInitSuccess() { owner.runOnUiThread(() -> {
                    // The listener removes itself first; the identity check then drops results
                    // from a listener that logout or detach already cleared.
                    TapTapSdk.removeInitCallback(this);
                    if (initializing != this) return;
                    initializing = null; ready = true; initRequested = false;
                    // The SDK is marked ready regardless, but authorization only runs if the login
                    // that triggered init is still current.
                    if (guard.current(generation) && alive()) authorize(generation);
                }); }
                @Override public void onInitFail(int code, String message) { owner.runOnUiThread(() -> {
                    TapTapSdk.removeInitCallback(this);
                    if (initializing != this) return;
                    initializing = null; initRequested = false;
                    if (guard.current(generation)) callback.failure(generation, "taptap_initialization_failed");
                }); }
            };
            TapTapSdk.addInitCallback(initializing);
            TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
            options.setEnableLog(false);
            // The application context is passed, not the Activity.
            TapTapSdk.init(owner.getApplicationContext(), options, new TapTapComplianceOptions(true, true));
        });
    }
    private void authorize(long generation) {
        if (!guard.current(generation) || !alive()) return;
        // Only the basic_info scope is requested; the result is reposted to the UI thread before
        // any state is read.
        TapTapLogin.loginWithScopes(owner, new String[]{"basic_info"}, new TapTapCallback<TapTapAccount>() {
            @Override public void onSuccess(TapTapAccount account) { owner.runOnUiThread(() -> {
                if (!guard.current(generation) || !alive()) return;
                AccessToken token = account == null ? null : account.getAccessToken();
                String openId = account == null ? null : account.getOpenId();
                // A missing account or token, or a guard rejection of this openId, becomes an
                // authorization failure rather than a proof.
                if (token == null || !guard.proof(generation, openId)) {
                    callback.failure(generation, "taptap_authorization_invalid");
                    return;
                }
                callback.proof(generation, clientId, openId, token.getKid(), token.getMacKey(),
                        token.getMacAlgorithm());
            }); }
            // Unlike onSuccess, these two run on whatever thread the SDK uses.
            @Override public void onFail(TapTapException error) { if (guard.current(generation)) callback.failure(generation, "taptap_authorization_failed"); }
            @Override public void onCancel() { if (guard.current(generation)) callback.failure(generation, "account_login_cancelled"); }
        });
    }
    /**
     * openId must match both the current TapTap account and the subject the guard verified for
     * this generation, otherwise taptap_account_changed is reported.
     */
    public void startCompliance(long generation, String openId) {
        owner.runOnUiThread(() -> {
            TapTapAccount current = TapTapLogin.getCurrentTapAccount();
            if (!alive() || current == null || !openId.equals(current.getOpenId()) || !guard.verifiedSubject(generation, openId)) {
                callback.failure(generation, "taptap_account_changed");
                return;
            }
            // Any earlier listener is unregistered first, so at most one compliance listener is
            // registered by this adapter.
            if (complianceCallback != null) TapTapCompliance.unregisterComplianceCallback(complianceCallback);
            complianceCallback = new TapTapComplianceCallback() { @Override public void onComplianceResult(int code, Map<String, ? extends Object> extra) { owner.runOnUiThread(() -> {
                TapTapAccount account = TapTapLogin.getCurrentTapAccount();
                String currentOpenId = account == null ? null : account.getOpenId();
                // The account is read again when the result arrives, so a switch during startup
                // silences the result.
                if (!alive() || !guard.acceptsCompliance(generation, currentOpenId)) return;
                int ageRange = TapTapCompliance.getAgeRange();
                callback.compliance(generation, code, ageRange,
                        guard.locallyUnrestricted(generation, currentOpenId, code, ageRange));
                // After reporting, codes 1000 and 1001 invalidate the generation and log out of
                // TapTap, so later payment calls for it fail.
                if (code == 1000 || code == 1001) { guard.cancel(); TapTapLogin.logout(); }
            }); } };
            TapTapCompliance.registerComplianceCallback(complianceCallback);
            TapTapCompliance.startup(owner, openId);
        });
    }
    public void logout() { owner.runOnUiThread(() -> {
        // wasActive is read before initRequested is cleared below; if the SDK was never
        // initialized or requested, exit and logout are skipped.
        guard.cancel(); boolean wasActive = ready || initRequested;
        if (initializing != null) TapTapSdk.removeInitCallback(initializing); initializing = null; initRequested = false;
        if (!wasActive) return; if (complianceCallback != null) TapTapCompliance.unregisterComplianceCallback(complianceCallback);
        complianceCallback = null; TapTapCompliance.exit(); TapTapLogin.logout();
    }); }
    /**
     * Only invalidates the generation; listeners and the SDK session are left in place, and
     * nothing is posted to the UI thread.
     */
    public void cancel() { guard.cancel(); }
    /**
     * Reports a payment amount in fen to compliance; success says it was reported but sets
     * fulfillment_authorized to false.
     */
    public void submitVerifiedPayment(long generation, String openId, int amountFen, UnifiedSdkBridge.Callback result) {
        owner.runOnUiThread(() -> {
            TapTapAccount current = TapTapLogin.getCurrentTapAccount();
            // A zero or negative amount, a changed account or a generation the guard no longer
            // accepts fails at once.
            if (amountFen <= 0 || !alive() || current == null || !openId.equals(current.getOpenId()) || !guard.acceptsCompliance(generation, openId)) {
                result.failure("taptap_payment_report_unavailable");
                return;
            }
            // The result callbacks are not posted to the UI thread, and a cancel is reported as an
            // unknown outcome.
            TapTapCompliance.submitPayment(amountFen, new TapTapCallback() {
                @Override public void onSuccess(Object unused) {
                    try { result.success(new JSONObject().put("scope", "payment:compliance-report")
                            .put("reported", true).put("fulfillment_authorized", false)); }
                    catch (Exception error) { result.failure("taptap_payment_report_unknown"); }
                }
                @Override public void onFail(TapTapException error) { result.failure("taptap_payment_report_unknown"); }
                @Override public void onCancel() { result.failure("taptap_payment_report_unknown"); }
            });
        });
    }
    public boolean isCurrent(long generation) { return guard.current(generation); }
    /**
     * Asks the SDK's local limit check; even success sets server_verified and payment_authorized
     * to false.
     */
    public void checkPayment(long generation, String openId, int amountFen, UnifiedSdkBridge.Callback result) {
        owner.runOnUiThread(() -> {
            TapTapAccount current = TapTapLogin.getCurrentTapAccount();
            if (amountFen <= 0 || !alive() || current == null || !openId.equals(current.getOpenId()) || !guard.acceptsCompliance(generation, openId)) {
                result.failure("taptap_payment_restricted");
                return;
            }
            TapTapCompliance.checkPaymentLimit(owner, amountFen, new TapTapCallback<CheckPaymentResult>() {
                @Override public void onSuccess(CheckPaymentResult check) { owner.runOnUiThread(() -> {
                    TapTapAccount still = TapTapLogin.getCurrentTapAccount();
                    // Every precondition is checked again after the asynchronous check, plus a
                    // non-null result whose status is true.
                    if (!alive() || still == null || !openId.equals(still.getOpenId()) || !guard.acceptsCompliance(generation, openId)
                            || check == null || !check.getStatus()) {
                        result.failure("taptap_payment_restricted");
                        return;
                    }
                    // For amountFen 600 this yields scope payment:local-check, amount_fen 600 and
                    // locally_allowed true.
                    try { result.success(new JSONObject().put("scope", "payment:local-check")
                            .put("amount_fen", amountFen).put("locally_allowed", true)
                            .put("server_verified", false).put("payment_authorized", false)); }
                    catch (Exception error) { result.failure("taptap_payment_check_failed"); }
                }); }
                @Override public void onFail(TapTapException error) { result.failure("taptap_payment_check_failed"); }
                // A cancelled check is reported as a cancelled login.
                @Override public void onCancel() { result.failure("account_login_cancelled"); }
            });
        });
    }
    /**
     * Unlike logout, this only drops listeners and the generation; it neither exits compliance nor
     * logs out.
     */
    public void detach() { owner.runOnUiThread(() -> {
        guard.cancel(); if (initializing != null) TapTapSdk.removeInitCallback(initializing);
        initializing = null; initRequested = false;
        if (complianceCallback != null) TapTapCompliance.unregisterComplianceCallback(complianceCallback);
        complianceCallback = null;
    }); }
    /**
     * An Activity that is finishing or destroyed counts as gone, which stops every flow above.
     */
    private boolean alive() { return !owner.isFinishing() && !owner.isDestroyed(); }
}
