/*
 * Runs TapTap sign-in and binding for the cn market. A login or bind request is posted to the main
 * thread, and a worker thread fetches a server challenge. The official adapter then collects the
 * TapTap proof, which the worker exchanges with the server. The main thread stores the session and
 * starts a compliance check, and that check decides whether the pending callback succeeds. Adapter
 * callbacks carry a generation, and stale ones are dropped. Pause, resume, payment checks and
 * sign-out all consult the host gate's binding, and gate changes are published as lifecycle JSON
 * to the host listener.
 */
package com.dorronex.sdk.cn.taptap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorronex.sdk.bridge.UnifiedSdkBridge;
import com.dorronex.sdk.cn.NativeAccountHttpClient;
import com.dorronex.sdk.cn.NativeAccountLoginUi;
import com.dorronex.sdk.cn.NativeAccountProvider;
import com.dorronex.sdk.cn.NativeAccountResponses;
import com.dorronex.sdk.cn.NativeTapBindingResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class NativeCnTapTapLogin implements NativeAccountLoginUi.SocialLogin, NativeAccountProvider.AccountFactorLifecycle, AutoCloseable {
    public interface HostListener {
        void onEvent(String lifecycleJson);
    }

    private final Activity owner;
    private final Executor worker;
    private final NativeAccountHttpClient client;
    private final NativeAccountHttpClient.Config config;
    private final String clientId;
    private final OfficialTapTapAdapter official;
    /**
     * Holds the binding, sequence, code and permit state that publish reports and that payment
     * checks require.
     */
    private final TapTapHostGate hostGate = new TapTapHostGate();
    private final Handler main = new Handler(Looper.getMainLooper());
    private HostListener hostListener;
    private boolean hostPaused;
    /**
     * Volatile so that callers such as acceptsAccountSession, which may read it off the main
     * thread, see the latest record. Its "session" object supplies id, player_account_id and
     * generation, and "access_token" is used by revoke.
     */
    private volatile JSONObject currentSession;
    private String verifiedOpenId;
    /**
     * Adapter generation at which the server exchange succeeded; compliance callbacks carrying any
     * other generation are ignored.
     */
    private long verifiedGeneration;
    /**
     * The login or bind attempt in progress; start refuses a new one while this is set.
     */
    private Flow active;
    /**
     * The login flow whose exchange succeeded but whose callback still waits for the first
     * compliance result.
     */
    private Flow complianceFlow;
    public interface ComplianceObserver {
        void observation(int code, int ageHint, boolean adult);
    }

    private ComplianceObserver observer;

    public NativeCnTapTapLogin(Activity owner, NativeAccountHttpClient.Config config, String clientId, String clientToken, Executor worker) {
        // Only the "cn" market is accepted; clientId is not checked here but is compared against
        // each proof and challenge.
        if (owner == null || config == null || !"cn".equals(config.market) || worker == null) throw new IllegalArgumentException("taptap_configuration_invalid");
        this.owner = owner;
        this.config = config;
        this.clientId = clientId;
        this.worker = worker;
        client = new NativeAccountHttpClient(config);
        official = new OfficialTapTapAdapter(owner, clientId, clientToken, new OfficialTapTapAdapter.Callback() {
            @Override public void proof(long generation, String proofClientId, String openId, String kid, String macKey, String macAlgorithm) {
                Flow flow = active;
                // Drops proofs from an old adapter generation or with no flow. The compareAndSet
                // lets each flow run at most one exchange, even if a proof arrives twice.
                if (!official.isCurrent(generation) || flow == null || !flow.exchanging.compareAndSet(false, true)) return;
                if (!clientId.equals(proofClientId)) { flow.finish(null, "taptap_configuration_changed"); return; }
                flow.execute(() -> {
                    JSONObject body = new JSONObject().put("kid", kid).put("mac_key", macKey).put("mac_algorithm", macAlgorithm);
                    JSONObject result;
                    try {
                        // A flow without an access token logs in through tap_exchange, and a flow
                        // with one binds through tap_bind. The finally block strips mac_key and
                        // kid from the token body whether the request returns or throws.
                        result = flow.request(flow.access == null ? "tap_exchange" : "tap_bind", new JSONObject().put("challenge_id", flow.challengeId).put("token", body));
                    } finally { body.remove("mac_key"); body.remove("kid"); }
                    JSONObject record = flow.access == null ? NativeAccountResponses.session(result, config)
                        : result.getJSONObject("body").getJSONObject("data");
                    if (flow.access == null) {
                        JSONObject taptap = result.getJSONObject("body").getJSONObject("data").getJSONObject("taptap");
                        // The issued session must agree with the taptap block and the proof's open
                        // id. Otherwise it is revoked at once, and the thrown exception reaches
                        // execute, which fails the flow with taptap_authorization_failed.
                        if (!TapTapSessionContract.matches(record, taptap, openId)) { revoke(record); throw new Exception(); }
                    } else if (!NativeTapBindingResult.valid(record)) throw new Exception();
                    // Shared fields change only on the main thread. If the flow ended meanwhile
                    // (timeout, cancel or the activity finishing), a freshly issued login session
                    // is revoked rather than kept.
                    main.post(() -> {
                        if (!flow.alive()) {
                            if (flow.access == null) revoke(record);
                            flow.finish(null, "account_login_cancelled");
                            return;
                        }
                        if (flow.access == null) {
                            currentSession = record;
                            verifiedOpenId = openId;
                            verifiedGeneration = generation;
                            Log.i("UnifiedTapLogin", "server_exchange_verified");
                            // Each verified login starts the gate under a new random binding. The
                            // flow is parked in complianceFlow, so its callback is answered only
                            // when the compliance callback arrives.
                            String binding = UUID.randomUUID().toString();
                            hostGate.begin(binding);
                            publish();
                            complianceFlow = flow;
                            official.startCompliance(verifiedGeneration, verifiedOpenId);
                        } else flow.finish(record, null);
                    });
                });
            }
            @Override public void compliance(long generation, int code, int ageHint, boolean adult) {
                if (generation != verifiedGeneration || currentSession == null) return;
                Log.i("UnifiedTapCompliance", "code=" + code);
                ComplianceObserver current = observer;
                if (current != null) current.observation(code, ageHint, adult);
                // The result is recorded against the current binding and published before the
                // pending flow is settled.
                hostGate.event(hostGate.binding(), code, adult);
                publish();
                // A pending flow succeeds only if the gate permits after this event; otherwise
                // finish tears the session down. With no pending flow (a re-check from resume or
                // presentCompliance), any result other than code 500 with adult true signs out.
                if (complianceFlow != null) {
                    Flow pending = complianceFlow;
                    if (hostGate.permits(hostGate.binding())) pending.finish(currentSession, null); else pending.finish(null, "taptap_compliance_restricted");
                } else if (code != 500 || !adult) signOut();
            }
            @Override public void failure(long generation, String code) {
                main.post(() -> {
                    // Late failures from an old generation are ignored. A failure during a flow
                    // fails that flow; after login it marks the gate with code 1200 and signs out.
                    if (!official.isCurrent(generation)) return;
                    if (active != null) active.finish(null, code);
                    else if (currentSession != null) {
                        hostGate.event(hostGate.binding(), 1200, false);
                        publish();
                        signOut();
                    }
                });
            }
        });
    }
    @Override public String[] providers() { return new String[] {"taptap"}; }
    /**
     * The listener is swapped on the main thread and immediately receives the current state.
     */
    public void setHostListener(HostListener listener) { main.post(() -> { hostListener = listener; publish(); }); }
    /**
     * Pause is tracked only while logged in and not waiting for the first compliance result, so
     * resume re-checks only in that state.
     */
    public void onHostPause() { main.post(() -> { if (currentSession != null && complianceFlow == null) { hostPaused = true; hostGate.foreground(false); publish(); } }); }
    /**
     * Resume reruns compliance with the stored identity, and its result goes through the
     * no-pending-flow branch of the compliance callback.
     */
    public void onHostResume() { main.post(() -> { if (hostPaused && currentSession != null && complianceFlow == null) { hostPaused = false; hostGate.foreground(true); publish(); official.startCompliance(verifiedGeneration, verifiedOpenId); } }); }
    public String currentBinding() { return hostGate.binding(); }
    public boolean locallyPermitted(String requestBinding) { return currentSession != null && hostGate.permits(requestBinding); }
    /**
     * A record without a session object is refused. A record from another provider ends the TapTap
     * side locally without a server revoke and is accepted. A TapTap record is accepted only if
     * its session id and player_account_id equal the current ones, so with no current session it
     * is refused.
     */
    @Override public boolean acceptsAccountSession(JSONObject record) {
        JSONObject next = record.optJSONObject("session");
        JSONObject current = currentSession == null ? null : currentSession.optJSONObject("session");
        if (next == null) return false;
        if (!"taptap".equals(next.optString("authentication_provider"))) {
            owner.runOnUiThread(() -> {
                if (currentSession != null) { hostGate.clear(); publish(); }
                official.logout();
                currentSession = null;
                verifiedOpenId = null;
                hostPaused = false;
            });
            return true;
        }
        if (current == null || !current.optString("id").equals(next.optString("id")) || !current.optString("player_account_id").equals(next.optString("player_account_id"))) return false;
        owner.runOnUiThread(() -> { currentSession = record; hostGate.touch(); publish(); });
        return true;
    }
    @Override public void onAccountLogout() { signOut(); }
    /**
     * The caller's session id and generation must still match before the current binding is
     * checked. For example, "s1" with generation 3 passes only while session.id is "s1" and
     * session.generation is 3.
     */
    public void checkPaymentForSession(String sessionId, long generation, int amount, UnifiedSdkBridge.Callback callback) {
        main.post(() -> {
            if (!matchesSession(sessionId, generation)) { callback.failure("taptap_payment_session_changed"); return; }
            checkPayment(hostGate.binding(), amount, callback);
        });
    }
    public void submitPaidForSession(String sessionId, long generation, int amount, UnifiedSdkBridge.Callback callback) {
        main.post(() -> {
            if (!matchesSession(sessionId, generation)) { callback.failure("taptap_payment_session_changed"); return; }
            // Payment is submitted under the identity verified at login, not under data from the
            // caller.
            official.submitVerifiedPayment(verifiedGeneration, verifiedOpenId, amount, callback);
        });
    }
    private boolean matchesSession(String sessionId, long generation) {
        JSONObject taptapSession = currentSession == null ? null : currentSession.optJSONObject("session");
        return taptapSession != null && sessionId != null && sessionId.equals(taptapSession.optString("id"))
            && generation == taptapSession.optLong("generation");
    }
    public void checkPayment(String requestBinding, int amount, UnifiedSdkBridge.Callback callback) {
        main.post(() -> {
            // Non-positive amounts are refused. The gate is checked again when the adapter
            // answers, because sign-out or a compliance change may clear the binding while the
            // adapter runs.
            if (amount <= 0 || !locallyPermitted(requestBinding)) {
                callback.failure("taptap_payment_restricted");
                return;
            }
            official.checkPayment(verifiedGeneration, verifiedOpenId, amount, new UnifiedSdkBridge.Callback() {
                @Override public void success(JSONObject value) {
                    if (locallyPermitted(requestBinding)) callback.success(value); else callback.failure("taptap_payment_restricted");
                }
                @Override public void failure(String code) { callback.failure(code); }
            });
        });
    }
    /**
     * Failures while building the event are swallowed, so a missing session field just skips that
     * publish. serverVerified is reported as false, and sessionGeneration is 0 with no session.
     */
    private void publish() {
        HostListener listener = hostListener;
        if (listener == null) return;
        try {
            JSONObject value = new JSONObject()
                .put("schema", "cn-taptap-lifecycle-v1")
                .put("provider", "taptap")
                .put("binding", hostGate.binding())
                .put("sequence", hostGate.sequence())
                .put("code", hostGate.code())
                .put("sessionHash", sessionHash())
                .put("sessionGeneration", currentSession == null ? 0L : currentSession.getJSONObject("session").getLong("generation"))
                .put("localAllowed", hostGate.permits(hostGate.binding()))
                .put("serverVerified", false);
            listener.onEvent(value.toString());
        } catch (Exception ignored) {}
    }
    /**
     * Lowercase hex SHA-256 of the session id, or "" without a session. Masking with 255 keeps
     * negative bytes at two digits (-1 gives "ff"), so the result is always 64 characters.
     */
    private String sessionHash() throws Exception {
        if (currentSession == null) return "";
        String sessionId = currentSession.getJSONObject("session").getString("id");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(sessionId.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte item : digest) builder.append(String.format(Locale.ROOT, "%02x", item & 255));
        return builder.toString();
    }
    @Override public void login(Activity host, String provider, UnifiedSdkBridge.Callback callback) { start(host, provider, null, false, callback); }
    public void bind(Activity host, String accessToken, UnifiedSdkBridge.Callback callback) { start(host, "taptap", accessToken, false, callback); }
    /**
     * bindAccessOnly selects the "bind_unused" challenge intent instead of "bind".
     */
    public void bind(Activity host, String accessToken, boolean bindAccessOnly, UnifiedSdkBridge.Callback callback) { start(host, "taptap", accessToken, bindAccessOnly, callback); }
    private void start(Activity host, String provider, String access, boolean bindAccessOnly, UnifiedSdkBridge.Callback callback) {
        main.post(() -> {
            if (active != null) { callback.failure("account_login_busy"); return; }
            // Because && binds tighter than ||, the token format is checked only when an access
            // token is given.
            if (host != owner || !"taptap".equals(provider) || access != null && !access.matches("us1_a_[A-Za-z0-9_-]{43}")) {
                callback.failure("taptap_configuration_invalid");
                return;
            }
            // A new flow discards any current session: it is revoked on the server and the adapter
            // logs out.
            if (currentSession != null) { revoke(currentSession); currentSession = null; verifiedOpenId = null; official.logout(); }
            Flow flow = new Flow(access, bindAccessOnly, callback);
            active = flow;
            // After 165 seconds an unfinished flow is cancelled; finish removes this callback.
            main.postDelayed(flow.timeout, 165_000);
            flow.challenge();
        });
    }
    public void presentCompliance(ComplianceObserver observer) { main.post(() -> {
        this.observer = observer;
        // Without a verified session, the observer gets code 1200, age -1 and adult false at once.
        if (currentSession == null || verifiedOpenId == null) { if (observer != null) observer.observation(1200, -1, false); return; }
        official.startCompliance(verifiedGeneration, verifiedOpenId);
    }); }
    @Override public void cancel() { main.post(() -> { Flow current = active; if (current != null) current.finish(null, "account_login_cancelled"); }); }
    public void signOut() {
        main.post(() -> {
            // The cleared gate is published before the flow is cancelled and the session revoked.
            hostGate.clear();
            publish();
            Flow current = active;
            if (current != null) current.finish(null, "account_login_cancelled");
            official.logout();
            if (currentSession != null) revoke(currentSession);
            currentSession = null;
            verifiedOpenId = null;
            observer = null;
        });
    }
    /**
     * Like signOut, but the adapter is detached instead of logged out, the session is not revoked
     * on the server, and the listener is dropped after the cleared state is published to it.
     */
    @Override public void close() {
        main.post(() -> {
            hostGate.clear();
            publish();
            Flow current = active;
            if (current != null) current.finish(null, "account_login_cancelled");
            official.detach();
            currentSession = null;
            verifiedOpenId = null;
            observer = null;
            hostListener = null;
        });
    }

    /**
     * Best effort: request errors and executor rejection are both ignored.
     */
    private void revoke(JSONObject record) {
        try { worker.execute(() -> { try {
            client.request(new JSONObject().put("operation", "logout").put("body", new JSONObject()).put("accessToken", record.getString("access_token")));
        } catch (Exception ignored) {} }); } catch (RuntimeException ignored) {}
    }

    /**
     * One login or bind attempt. done makes finish run once, and exchanging allows a single
     * exchange.
     */
    private final class Flow {
        final String access; final boolean bindAccessOnly; final UnifiedSdkBridge.Callback callback; String challengeId;
        final AtomicBoolean done = new AtomicBoolean(); final AtomicBoolean exchanging = new AtomicBoolean();
        final Runnable timeout = () -> finish(null, "account_login_cancelled");
        Flow(String access, boolean bindAccessOnly, UnifiedSdkBridge.Callback callback) { this.access = access; this.bindAccessOnly = bindAccessOnly; this.callback = callback; }
        /**
         * A flow stops being alive once finished or once the owner activity is finishing or
         * destroyed.
         */
        boolean alive() { return !done.get() && !owner.isFinishing() && !owner.isDestroyed(); }
        JSONObject request(String operation, JSONObject body) throws Exception { JSONObject envelope = new JSONObject().put("operation", operation).put("body", body); if (access != null) envelope.put("accessToken", access); return client.request(envelope); }
        /**
         * The server challenge must carry a 36-character id of hex digits and dashes, this client
         * id, the challenge scope, and gameplay_authorized set explicitly to false. A missing
         * field fails too, and any mismatch fails the flow.
         */
        void challenge() { execute(() -> {
            JSONObject intent = new JSONObject().put("intent", access == null ? "login" : bindAccessOnly ? "bind_unused" : "bind")
                .put("distribution_id", config.distributionId).put("client_version", config.clientVersion);
            JSONObject data = request("tap_challenge", intent).getJSONObject("body").getJSONObject("data");
            String id = data.getString("challenge_id");
            if (!id.matches("[a-f0-9-]{36}") || !clientId.equals(data.optString("client_id")) || !"account:taptap-challenge".equals(data.optString("scope"))
                    || !Boolean.FALSE.equals(data.opt("gameplay_authorized"))) throw new Exception();
            challengeId = id;
            // The official login starts only if the flow is still alive; otherwise the server
            // challenge is cancelled.
            main.post(() -> { if (alive()) official.login(true); else cancelChallenge(); });
        }); }
        /**
         * Work is skipped for a dead flow. HTTP failures keep their own code, other exceptions
         * become taptap_authorization_failed, and a rejected executor becomes
         * account_request_busy. Each result finishes the flow on the main thread.
         */
        void execute(Work work) { try { worker.execute(() -> { try { if (alive()) work.run(); } catch (NativeAccountHttpClient.Failure error) { main.post(() -> finish(null, error.code)); } catch (Exception ignored) { main.post(() -> finish(null, "taptap_authorization_failed")); } }); } catch (RejectedExecutionException ignored) { main.post(() -> finish(null, "account_request_busy")); } }
        /**
         * Later calls after the first are no-ops. A failed compliance flow also clears the gate
         * and revokes the stored session. Any failure cancels the adapter and the server
         * challenge, and a null error is reported as account_login_cancelled.
         */
        void finish(JSONObject session, String error) {
            if (!done.compareAndSet(false, true)) return;
            main.removeCallbacks(timeout);
            if (active == this) active = null;
            if (complianceFlow == this) {
                complianceFlow = null;
                if (session == null && currentSession != null) {
                    hostGate.clear();
                    publish();
                    revoke(currentSession);
                    currentSession = null;
                    verifiedOpenId = null;
                }
            }
            if (session == null) { official.cancel(); cancelChallenge(); callback.failure(error == null ? "account_login_cancelled" : error); }
            else callback.success(session);
        }
        /**
         * Does nothing before a challenge id is known; the tap_cancel request is best effort.
         */
        void cancelChallenge() { if (challengeId == null) return; try { worker.execute(() -> { try { request("tap_cancel", new JSONObject().put("challenge_id", challengeId)); } catch (Exception ignored) {} }); } catch (RuntimeException ignored) {} }
    }
    /**
     * Lets worker lambdas throw checked exceptions, which execute turns into failure codes.
     */
    private interface Work { void run() throws Exception; }
}
