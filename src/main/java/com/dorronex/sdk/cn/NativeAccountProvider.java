/*
 * Routes bridge calls for one account service either to native login, consent and compliance
 * screens or to HTTP account requests run on a single background worker. Screens are serialized: a
 * sequence number is stored in presenting under presentationLock, and each screen gets a guarded
 * callback that delivers only while that sequence is current, the provider is not destroyed and
 * the bridge callback is still active. Optional social logins are loaded by reflection at
 * construction and kept in socialOwner, which can veto sessions on login and refresh and is told
 * about logouts. After onHostDestroyed every invoke fails with account_activity_unavailable, and
 * so do requests still waiting in the queue.
 */
package com.dorronex.sdk.cn;

import android.app.Activity;

import com.dorronex.sdk.bridge.NativePresentationScope;
import com.dorronex.sdk.bridge.UnifiedSdkBridge;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class NativeAccountProvider implements UnifiedSdkBridge.Provider {
  private final NativeAccountHttpClient.Config config;
  private final NativeAccountHttpClient client;
  /**
   * One worker thread with a queue of four, so one request can run while four wait and a sixth
   * submission is rejected. The same executor is handed to the UIs, password recovery and the
   * social logins, so they share this capacity.
   */
  private final ThreadPoolExecutor requests;
  /**
   * Zero means no screen is showing; otherwise it holds the sequence of the active presentation.
   * presentationSequence only grows, so a guard or cancellation holding an older sequence never
   * matches a newer presentation.
   */
  private final AtomicLong presenting = new AtomicLong();
  private final AtomicLong presentationSequence = new AtomicLong();
  private final Object presentationLock = new Object();
  private final AtomicBoolean destroyed = new AtomicBoolean();
  private NativeAccountLoginUi loginUi;
  private NativeAccountConsentUi consentUi;
  private NativeAccountComplianceUi complianceUi;
  /**
   * The installed social login, closed when it is replaced unless the replacement is a composition
   * that still wraps it.
   */
  private NativeAccountLoginUi.SocialLogin socialOwner;

  public NativeAccountProvider(NativeAccountHttpClient.Config config) {
    this.config = config;
    this.client = new NativeAccountHttpClient(config);
    requests = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(4), runnable -> {
      Thread thread = new Thread(runnable, "unified-cn-account");
      thread.setDaemon(true);
      return thread;
    });
    // The idle worker ends after 30 seconds and is recreated on the next submission; being a
    // daemon, it does not keep the process alive.
    requests.allowCoreThreadTimeOut(true);
  }

  public NativeAccountProvider(NativeAccountHttpClient.Config config, NativeAccountHttpClient.ConnectionFactory connections) {
    this.config = config;
    this.client = new NativeAccountHttpClient(config, connections);
    requests = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(4), runnable -> {
      Thread thread = new Thread(runnable, "unified-cn-account");
      thread.setDaemon(true);
      return thread;
    });
    requests.allowCoreThreadTimeOut(true);
  }

  public NativeAccountProvider(NativeAccountHttpClient.Config config, Activity activity, NativeAccountLoginUi.Policy policy) {
    this(config);
    if (activity == null || policy == null) {
      throw new IllegalArgumentException("account_ui_config_invalid");
    }
    loginUi = new NativeAccountLoginUi(activity, config, policy, client, requests);
    // Password recovery is added only for the cn market with nativeCnCreation set and an
    // application id other than the literal YOUR_APPLICATION_ID.
    if ("cn".equals(config.market)
      && config.nativeCnCreation
      && !"YOUR_APPLICATION_ID".equals(config.applicationId)) {
      loginUi.setPasswordRecovery(new NativeCnPasswordRecovery(config, client, requests));
    }
    consentUi = new NativeAccountConsentUi(activity, client, requests);
    if ("cn".equals(config.market)) {
      complianceUi = new NativeAccountComplianceUi(activity, client, requests);
    }
    // TapTap is installed before the domestic login so the domestic one can be composed with it.
    // If either throws, the UIs are destroyed and the worker is stopped before rethrowing, so the
    // failed construction does not leave screens or a thread behind.
    try {
      installConfiguredTapTap(activity);
      installConfiguredDomesticLogin(activity);
    } catch (RuntimeException error) {
      onHostDestroyed();
      requests.shutdownNow();
      throw error;
    }
  }

  private void installConfiguredTapTap(Activity activity) {
    JSONObject taptap;
    // The asset is optional, and a missing file returns without a social login. It is read in
    // 512-byte chunks and rejected once it passes 4096 bytes. That error, a read error or a JSON
    // parse error all become taptap_configuration_invalid.
    try (InputStream stream = activity.getAssets().open("unified-native-taptap.json")) {
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      for (int read; (read = stream.read(buffer)) != -1;) {
        if (bytes.size() + read > 4096) throw new IllegalArgumentException();
        bytes.write(buffer, 0, read);
      }
      taptap = new JSONObject(new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
    } catch (java.io.FileNotFoundException missing) {
      return;
    } catch (Exception invalid) {
      throw new IllegalArgumentException("taptap_configuration_invalid");
    }
    // The market is checked only after the file is found, so a TapTap file outside cn fails
    // construction.
    if (!"cn".equals(config.market)) throw new IllegalArgumentException("taptap_market_invalid");
    try {
      // The static create method receives the shared executor and the parsed JSON. A missing
      // class, a reflection failure, a result that is not a SocialLogin, or an exception from
      // setSocialLogin is reported as taptap_configuration_invalid.
      Object provider = Class.forName(
        "com.dorronex.sdk.cn.taptap.NativeTapTapUnityBootstrap",
        true,
        getClass().getClassLoader()
      ).getMethod(
        "create",
        Activity.class,
        NativeAccountHttpClient.Config.class,
        Executor.class,
        JSONObject.class
      ).invoke(null, activity, config, requests, taptap);
      if (!(provider instanceof NativeAccountLoginUi.SocialLogin)) throw new IllegalArgumentException();
      setSocialLogin((NativeAccountLoginUi.SocialLogin) provider);
    } catch (Exception | LinkageError unavailable) {
      throw new IllegalArgumentException("taptap_configuration_invalid");
    }
  }

  private void installConfiguredDomesticLogin(Activity activity) {
    // Unlike TapTap, this login is optional. A missing class or method returns quietly, and so
    // does a result that is not a SocialLogin or that offers no providers. Exceptions thrown by
    // setSocialLogin still propagate.
    if (!"cn".equals(config.market) || loginUi == null) return;
    try {
      Object provider = Class.forName(
        "com.dorronex.sdk.cn.domestic.NativeCnDomesticLogin"
      ).getMethod(
        "create",
        Activity.class,
        NativeAccountHttpClient.Config.class,
        Executor.class
      ).invoke(null, activity, config, requests);
      if (!(provider instanceof NativeAccountLoginUi.SocialLogin)) return;
      NativeAccountLoginUi.SocialLogin domestic = (NativeAccountLoginUi.SocialLogin) provider;
      String[] methods = domestic.providers();
      if (methods == null || methods.length == 0) return;
      // When TapTap is already installed, both are wrapped so that setSocialLogin keeps TapTap
      // open inside the composition.
      if (socialOwner == null) setSocialLogin(domestic);
      else setSocialLogin(new DomesticSocialComposition(socialOwner, domestic));
    } catch (ReflectiveOperationException | LinkageError unavailable) {
      return;
    }
  }

  /** Ends every presentation, destroys the UIs and disables later work. */
  public void onHostDestroyed() {
    // The destroyed flag is set first so that guards, the worker and invoke stop delivering before
    // the UIs are torn down. Errors from closing the social login are ignored.
    destroyed.set(true);
    presenting.set(0L);
    if (loginUi != null) loginUi.destroy();
    if (consentUi != null) consentUi.destroy();
    if (complianceUi != null) complianceUi.destroy();
    if (socialOwner instanceof AutoCloseable) {
      try { ((AutoCloseable) socialOwner).close(); } catch (Exception ignored) {}
    }
    socialOwner = null;
  }

  /** Connects a social-login implementation to the login UI. */
  public void setSocialLogin(NativeAccountLoginUi.SocialLogin login) {
    if (loginUi == null) throw new IllegalStateException("account_ui_unavailable");
    loginUi.setSocialLogin(login);
    // If the new login is a composition wrapping the current owner, that owner lives on inside it
    // and must stay open. Otherwise a different previous owner that is AutoCloseable is closed.
    boolean retainsPrevious = login instanceof DomesticSocialComposition
      && ((DomesticSocialComposition) login).wraps(socialOwner);
    if (socialOwner != login && socialOwner instanceof AutoCloseable && !retainsPrevious) {
      try { ((AutoCloseable) socialOwner).close(); } catch (Exception ignored) {}
    }
    socialOwner = login;
  }

  /** Configures the account-creation presentation of the login UI. */
  public void setRegistrationPresentation(NativeAccountLoginUi.RegistrationPresentation presentation) {
    if (loginUi == null) throw new IllegalStateException("account_ui_unavailable");
    loginUi.setRegistrationPresentation(presentation);
  }

  /** Supplies the password recovery flow of the login UI. */
  public void setPasswordRecovery(NativeAccountLoginUi.PasswordRecovery service) {
    if (loginUi == null) throw new IllegalStateException("account_ui_unavailable");
    loginUi.setPasswordRecovery(service);
  }

  /** Rejects the session of a delivered presentation. */
  public void rejectPresentationSession(JSONObject response) {
    if (loginUi != null) loginUi.rejectSession(response);
  }

  /** Observes login actions; returns false without a login UI. */
  public boolean observeLoginActions(final NativeAccountLoginUi.LoginActionObserver observer) {
    if (loginUi == null) return false;
    loginUi.observeLoginActions(observer);
    return true;
  }

  public void removeLoginActions(NativeAccountLoginUi.LoginActionObserver observer) {
    if (loginUi != null) loginUi.removeLoginActions(observer);
  }

  /** Cancels presentations and forgets the local session after an account factor changed. */
  public void clearLocalSessionAfterFactorMutation() {
    // Clears presenting, forgets the stored password and dismisses every screen before the social
    // login is told to log out.
    cancelPresentation();
    if (socialOwner instanceof AccountFactorLifecycle) {
      ((AccountFactorLifecycle) socialOwner).onAccountLogout();
    }
    if (loginUi != null) loginUi.forgetPassword();
  }

  private UnifiedSdkBridge.Callback uiCallback(final UnifiedSdkBridge.Callback callback, final long sequence) {
    // Each presentation gets its own resolved flag, so only the first success or failure reaches
    // the bridge callback.
    final AtomicBoolean resolved = new AtomicBoolean();
    final class Guard implements NativePresentationScope {
      public boolean isActive() {
        // Active only while the provider lives, this guard has not resolved, its sequence is still
        // the presenting one, and the bridge still considers the callback active.
        return !destroyed.get() && !resolved.get() && presenting.get() == sequence
          && NativePresentationScope.active(callback);
      }

      @Override
      public boolean claimCompletion() {
        return isActive() && NativePresentationScope.claim(callback);
      }

      @Override
      public void onCancel(Runnable cancellation) {
        NativePresentationScope.cancellation(callback, cancellation);
      }

      public void success(JSONObject payload) {
        // A result that arrives after cancellation, destruction or replacement has its session
        // rejected. It is reported as cancelled, which is a no-op when this guard already
        // resolved.
        if (!claimCompletion()) {
          if (loginUi != null) loginUi.rejectSession(payload);
          failure("account_login_cancelled");
          return;
        }
        // The social login may refuse a session that belongs to another account.
        if (socialOwner instanceof AccountFactorLifecycle && payload != null
          && payload.optJSONObject("session") != null
          && !((AccountFactorLifecycle) socialOwner).acceptsAccountSession(payload)) {
          if (loginUi != null) loginUi.rejectSession(payload);
          failure("taptap_reauthentication_required");
          return;
        }
        if (resolved.compareAndSet(false, true)) {
          // The active slot is cleared only if it still holds this sequence, so a newer
          // presentation is not released by an old one.
          presenting.compareAndSet(sequence, 0L);
          callback.success(payload);
        }
      }

      public void failure(String code) {
        if (resolved.compareAndSet(false, true)) {
          presenting.compareAndSet(sequence, 0L);
          callback.failure(code);
        }
      }
    }
    return new Guard();
  }

  private void cancelPresentation(long sequence) {
    synchronized (presentationLock) {
      // This is registered as the bridge cancellation, so it acts only while its own presentation
      // is current. A late cancel of an older presentation cannot dismiss a newer one.
      if (!presenting.compareAndSet(sequence, 0L)) return;
      if (loginUi != null) loginUi.cancelPresentation();
      if (consentUi != null) consentUi.cancelPresentation();
      if (complianceUi != null) complianceUi.cancelPresentation();
    }
  }

  private void cancelPresentation() {
    synchronized (presentationLock) {
      // Clears the slot and dismisses everything regardless of sequence; used on logout and after
      // account factor changes.
      presenting.set(0L);
      if (loginUi != null) {
        loginUi.forgetPassword();
        loginUi.cancelPresentation();
      }
      if (consentUi != null) consentUi.cancelPresentation();
      if (complianceUi != null) complianceUi.cancelPresentation();
    }
  }

  @Override public void invoke(String service, String operation, JSONObject fields, UnifiedSdkBridge.Callback callback) {
    if (destroyed.get()) {
      callback.failure("account_activity_unavailable");
      return;
    }
    if (!config.providerKey.equals(service)) {
      callback.failure("account_provider_invalid");
      return;
    }
    final boolean presentation = "account.present_login".equals(operation);
    final boolean consent = "account.present_consent".equals(operation);
    final boolean compliance = "account.present_compliance".equals(operation);
    if (!presentation && !consent && !compliance && !"account.request".equals(operation)) {
      callback.failure("account_operation_unsupported");
      return;
    }
    if (presentation || consent || compliance) {
      if (compliance && !"cn".equals(config.market)) {
        callback.failure("cn_compliance_market_invalid");
        return;
      }
      // The field count must match exactly. Login needs only the four target fields. Consent and
      // compliance add accessToken: baseUrl, applicationId, distributionId, clientVersion and
      // accessToken give a length of 5.
      int expected = consent || compliance ? 5 : 4;
      if (fields == null || fields.length() != expected
        || !config.baseUrl.equals(fields.opt("baseUrl"))
        || !config.applicationId.equals(fields.opt("applicationId"))
        || !config.distributionId.equals(fields.opt("distributionId"))
        || !config.clientVersion.equals(fields.opt("clientVersion"))) {
        callback.failure("account_target_invalid");
        return;
      }
      if (loginUi == null) {
        callback.failure("account_ui_unavailable");
        return;
      }
      // The token must be a String, the us1_a_ prefix, then exactly 43 characters from letters,
      // digits, underscore and hyphen.
      if ((consent || compliance)
        && (!(fields.opt("accessToken") instanceof String)
          || !fields.optString("accessToken").matches("us1_a_[A-Za-z0-9_-]{43}"))) {
        callback.failure("account_access_invalid");
        return;
      }
      synchronized (presentationLock) {
        // The sequence is advanced even when the slot is busy. It is claimed only if no
        // presentation is active.
        long sequence = presentationSequence.incrementAndGet();
        if (!presenting.compareAndSet(0L, sequence)) {
          callback.failure("account_login_busy");
          return;
        }
        NativePresentationScope.cancellation(callback, () -> cancelPresentation(sequence));
        // Re-checks after registering the cancellation, in case it already ran or the bridge
        // callback became inactive, and releases the slot instead of showing a screen.
        if (presenting.get() != sequence || !NativePresentationScope.active(callback)) {
          presenting.compareAndSet(sequence, 0L);
          callback.failure("account_login_cancelled");
          return;
        }
        if (consent) consentUi.present(fields.optString("accessToken"), uiCallback(callback, sequence));
        else if (compliance) complianceUi.present(
          fields.optString("accessToken"),
          uiCallback(callback, sequence)
        );
        else loginUi.present(uiCallback(callback, sequence));
        return;
      }
    }
    final JSONObject body;
    try {
      // A null fields object throws here and becomes account_fields_invalid. Re-parsing the
      // serialized text gives the worker its own copy, limited to 32768 characters.
      String serialized = fields.toString();
      if (serialized.length() > 32768) {
        callback.failure("account_fields_invalid");
        return;
      }
      body = new JSONObject(serialized);
      if ("cn".equals(config.market) && "refresh".equals(body.opt("operation"))
        && "".equals(body.opt("accessToken"))) {
        // An empty access token is left out of CN refresh requests.
        body.remove("accessToken");
      }
    } catch (Exception invalid) {
      callback.failure("account_fields_invalid");
      return;
    }
    // A logout request dismisses screens and notifies the social login before it is queued. This
    // happens even if the request is later rejected or fails.
    if ("logout".equals(body.opt("operation"))) {
      cancelPresentation();
      if (socialOwner instanceof AccountFactorLifecycle) {
        ((AccountFactorLifecycle) socialOwner).onAccountLogout();
      }
    }
    try {
      // The bounded queue rejects work instead of blocking the caller.
      requests.execute(() -> {
        // Requests queued before destruction fail here without reaching the network.
        if (destroyed.get()) {
          callback.failure("account_activity_unavailable");
          return;
        }
        try {
          JSONObject response = client.request(body);
          if (loginUi != null && "refresh".equals(body.opt("operation"))) {
            // The social login must accept a refreshed session before it is rotated in.
            JSONObject session = NativeAccountResponses.session(response, config);
            if (socialOwner instanceof AccountFactorLifecycle
                && !((AccountFactorLifecycle) socialOwner).acceptsAccountSession(session)) {
              throw new NativeAccountHttpClient.Failure("taptap_reauthentication_required");
            }
            loginUi.rotatedSession(response);
          }
          // Checked again because the provider may be destroyed while the request was in flight.
          if (destroyed.get()) {
            callback.failure("account_activity_unavailable");
          } else callback.success(response);
        } catch (NativeAccountHttpClient.Failure failure) {
          // Only the client's Failure is mapped to a code here.
          callback.failure(failure.code);
        }
      });
    } catch (RejectedExecutionException busy) {
      callback.failure("account_request_busy");
    }
  }

  /**
   * Implemented by a social login that can refuse a session for another account and must be told
   * about logouts.
   */
  public interface AccountFactorLifecycle {
    boolean acceptsAccountSession(JSONObject response);

    void onAccountLogout();
  }

  /**
   * Combines the TapTap login, as first, with the domestic login, routing each provider name to
   * the implementation that offers it.
   */
  private static final class DomesticSocialComposition
    implements NativeAccountLoginUi.SocialLogin, AccountFactorLifecycle, AutoCloseable {
    private final NativeAccountLoginUi.SocialLogin first;
    private final NativeAccountLoginUi.SocialLogin domestic;

    DomesticSocialComposition(
      NativeAccountLoginUi.SocialLogin first,
      NativeAccountLoginUi.SocialLogin domestic
    ) {
      this.first = first;
      this.domestic = domestic;
    }

    boolean wraps(NativeAccountLoginUi.SocialLogin retained) {
      return retained == first || retained == domestic;
    }

    @Override public String[] providers() {
      // Keeps first's provider names before the domestic ones and drops duplicates.
      java.util.LinkedHashSet<String> methods = new java.util.LinkedHashSet<>();
      String[] firstMethods = first.providers();
      String[] domesticMethods = domestic.providers();
      if (firstMethods != null) java.util.Collections.addAll(methods, firstMethods);
      if (domesticMethods != null) java.util.Collections.addAll(methods, domesticMethods);
      return methods.toArray(new String[0]);
    }

    @Override public String packagedAppId(String qqId) {
      String appId = domestic.packagedAppId(qqId);
      // The domestic id wins unless it is null or empty, in which case first is asked.
      return appId == null || appId.isEmpty() ? first.packagedAppId(qqId) : appId;
    }

    @Override public void login(Activity activity, String provider, UnifiedSdkBridge.Callback callback) {
      String[] methods = domestic.providers();
      // Providers listed by the domestic login go to it. Any other name, including when it lists
      // none, falls through to first.
      if (methods != null && Arrays.asList(methods).contains(provider)) {
        domestic.login(activity, provider, callback);
      } else {
        first.login(activity, provider, callback);
      }
    }

    @Override public void cancel() {
      // Each cancel is isolated so a throw from first still lets the domestic login cancel.
      try { first.cancel(); } catch (Throwable ignored) {}
      try { domestic.cancel(); } catch (Throwable ignored) {}
    }

    @Override public void close() throws Exception {
      if (first instanceof AutoCloseable) ((AutoCloseable) first).close();
      if (domestic instanceof AutoCloseable) ((AutoCloseable) domestic).close();
    }

    @Override public boolean acceptsAccountSession(JSONObject response) {
      // Only first decides. A first that does not implement the lifecycle accepts every session.
      return !(first instanceof AccountFactorLifecycle)
        || ((AccountFactorLifecycle) first).acceptsAccountSession(response);
    }

    @Override public void onAccountLogout() {
      if (first instanceof AccountFactorLifecycle) ((AccountFactorLifecycle) first).onAccountLogout();
      // The domestic login has no lifecycle hook here, so logout only cancels any login it has in
      // progress.
      domestic.cancel();
    }
  }
}
