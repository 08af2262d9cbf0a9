/*
 * Builds TapTap login instances for an activity and keeps a per-activity registry so the static
 * entry points can reach the instance later. create must run first for an activity; until then,
 * each lookup finds nothing and either fails the callback or does nothing. The registry holds both
 * the activity and the login weakly, so an entry disappears once either is collected.
 */
package com.dorronex.sdk.cn.taptap;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dorronex.sdk.bridge.UnifiedSdkBridge;
import com.dorronex.sdk.cn.NativeAccountHttpClient;
import com.dorronex.sdk.cn.NativeAccountLoginUi;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class NativeTapTapUnityBootstrap {
  /**
   * Values are weak because each login holds its activity strongly; a strong value would keep its
   * own key reachable and the entry would never clear.
   */
  private static final WeakHashMap<Activity, WeakReference<NativeCnTapTapLogin>> hosts =
      new WeakHashMap<>();

  private NativeTapTapUnityBootstrap() {}

  public static synchronized boolean attachHost(
      Activity activity, NativeCnTapTapLogin.HostListener listener) {
    WeakReference<NativeCnTapTapLogin> value = hosts.get(activity);
    NativeCnTapTapLogin login = value == null ? null : value.get();
    // Returns false when no live login is registered, so the caller can tell the listener was not
    // attached.
    if (login == null) return false;
    login.setHostListener(listener);
    return true;
  }

  public static synchronized void onHostPause(Activity activity) {
    WeakReference<NativeCnTapTapLogin> value = hosts.get(activity);
    NativeCnTapTapLogin login = value == null ? null : value.get();
    if (login != null) login.onHostPause();
  }

  public static synchronized void onHostResume(Activity activity) {
    WeakReference<NativeCnTapTapLogin> value = hosts.get(activity);
    NativeCnTapTapLogin login = value == null ? null : value.get();
    if (login != null) login.onHostResume();
  }

  public static synchronized void checkPaymentForSession(
      Activity activity, String sessionId, long generation, int amount,
      UnifiedSdkBridge.Callback callback) {
    WeakReference<NativeCnTapTapLogin> value = hosts.get(activity);
    NativeCnTapTapLogin login = value == null ? null : value.get();
    // A missing or collected login is reported as a session change, the same code as a session
    // mismatch.
    if (login == null) {
      callback.failure("taptap_payment_session_changed");
      return;
    }
    login.checkPaymentForSession(sessionId, generation, amount, callback);
  }

  public static synchronized void checkLocalPaymentLimit(
      Activity activity, int amount, UnifiedSdkBridge.Callback callback) {
    WeakReference<NativeCnTapTapLogin> value = hosts.get(activity);
    NativeCnTapTapLogin login = value == null ? null : value.get();
    if (login == null) {
      callback.failure("taptap_payment_session_changed");
      return;
    }
    // Uses whatever binding is current, so only the amount and gate state are checked, with no
    // session id or generation.
    login.checkPayment(login.currentBinding(), amount, callback);
  }

  public static synchronized void submitPaidForSession(
      Activity activity, String sessionId, long generation, int amount,
      UnifiedSdkBridge.Callback callback) {
    WeakReference<NativeCnTapTapLogin> value = hosts.get(activity);
    NativeCnTapTapLogin login = value == null ? null : value.get();
    if (login == null) {
      callback.failure("taptap_payment_session_changed");
      return;
    }
    login.submitPaidForSession(sessionId, generation, amount, callback);
  }

  /**
   * Reports only that a live login is registered, not that it holds a session.
   */
  public static synchronized boolean canBindCurrentAccount(Activity activity) {
    WeakReference<NativeCnTapTapLogin> value = hosts.get(activity);
    return value != null && value.get() != null;
  }

  public static synchronized void bindCurrentAccount(
      Activity activity, String accessToken, boolean accessOnly,
      UnifiedSdkBridge.Callback callback) {
    WeakReference<NativeCnTapTapLogin> value = hosts.get(activity);
    NativeCnTapTapLogin login = value == null ? null : value.get();
    if (login == null) {
      callback.failure("taptap_configuration_invalid");
      return;
    }
    login.bind(activity, accessToken, accessOnly, callback);
  }

  /**
   * Only the registry write is synchronized; building the login runs unlocked. Registering
   * replaces any earlier login for the same activity.
   */
  public static NativeAccountLoginUi.SocialLogin create(
      Activity activity,
      NativeAccountHttpClient.Config config,
      Executor worker,
      JSONObject projection) {
    if (activity == null || worker == null) {
      throw new IllegalArgumentException("taptap_configuration_invalid");
    }
    try {
      PackageInfo package_ =
          activity.getPackageManager().getPackageInfo(
              activity.getPackageName(), PackageManager.GET_SIGNATURES);
      Signature[] values = package_.signatures;
      // The package must have exactly one signing certificate. Its SHA-256 in lowercase hex, with
      // the package name, is passed to the profile that yields the client id and token.
      if (values == null || values.length != 1) {
        throw new Exception();
      }
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      StringBuilder signature = new StringBuilder();
      for (byte value : digest.digest(values[0].toByteArray())) {
        signature.append(String.format(Locale.ROOT, "%02x", value & 0xff));
      }
      TapTapUnityProfile profile = new TapTapUnityProfile(
          projection, config, activity.getPackageName(), signature.toString());
      NativeCnTapTapLogin login =
          new NativeCnTapTapLogin(
              activity, config, profile.clientId, profile.clientToken, worker);
      synchronized (NativeTapTapUnityBootstrap.class) {
        hosts.put(activity, new WeakReference<>(login));
      }
      return login;
    } catch (Exception error) {
      throw new IllegalArgumentException("taptap_configuration_invalid");
    }
  }
}
