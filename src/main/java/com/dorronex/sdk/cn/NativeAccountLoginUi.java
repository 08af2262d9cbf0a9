/*
 * Shows and runs a native account login dialog in an Android activity. It offers password login,
 * account, phone-SMS or email registration, SMS-code login, a remembered quick choice, and
 * optional social-login and password-recovery plug-ins. The outer object holds configuration, the
 * persistent store and the plug-ins, and the setters must run before any screen is active. A
 * Screen builds the views and switches layouts through setMode, setSmsMode and
 * renderCnOriginalLayout. It sends requests on the worker executor and posts results back to the
 * main thread. Every ending goes through Screen.finish, whose completed flag lets it report to the
 * callback once.
 */
package com.dorronex.sdk.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.sdk.bridge.NativeAccountUiCompat;
import com.dorronex.sdk.bridge.NativePresentationScope;
import com.dorronex.sdk.bridge.PlayerSurface;
import com.dorronex.sdk.bridge.StrictIsoClock;
import com.dorronex.sdk.bridge.UnifiedSdkBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeAccountLoginUi {
  /**
   * Third-party login plug-in. setSocialLogin filters providers() by market. login runs against
   * the host activity and answers through the callback, and finish calls cancel on every ending.
   * The default empty packagedAppId never passes domesticAppId, so a plug-in that keeps it shows
   * no domestic buttons.
   */
  public interface SocialLogin {
    String[] providers();
    default String packagedAppId(String provider) {
      return "";
    }
    void login(Activity host, String provider, UnifiedSdkBridge.Callback callback);
    void cancel();
  }

  /**
   * Plug-in behind the forgot-password button. Its success resets the password field, and refills
   * the form only on surfaces that allow it. Its failure only re-enables the form, and finish
   * calls cancel.
   */
  public interface PasswordRecovery {
    void present(Activity host, UnifiedSdkBridge.Callback callback);
    void cancel();
  }

  /**
   * View of a live Screen handed to a RegistrationPresentation. active() is true only while that
   * screen is the active one, not cancelled, still registering and still mounted. generated()
   * throws IllegalStateException unless active() holds and busy() is false.
   */
  public interface RegistrationForm {
    LinearLayout card();
    LinearLayout body();
    LinearLayout alternatives();
    View find(String tag);
    boolean active();
    boolean busy();
    void generated(char[] account, char[] password);
  }

  /**
   * Hooks for a custom generated-account registration view. enter runs when the screen switches
   * into non-email registration, and busy mirrors the form's busy state while mounted.
   * leave(false) runs on a mode change and leave(true) runs from finish. A throw from enter or
   * leave, or from busy outside a successful login, ends the screen as cancelled.
   */
  public interface RegistrationPresentation {
    void enter(RegistrationForm form);
    void busy(boolean busy);
    void leave(boolean success);
  }

  /**
   * Told just before a login request or social login starts. key is the request's operation name,
   * or "social:" followed by the provider.
   */
  public interface LoginActionObserver {
    void starting(Activity host, Object session, String key);
  }

  /**
   * Terms document version and URL, plus an optional privacy pair, checked once at construction.
   * The store text and recordLoginConsent compare against these exact strings.
   */
  public static final class Policy {
    public final String termsVersion;
    public final String termsUrl;
    public final String privacyVersion;
    public final String privacyUrl;

    public Policy(String version, String url) {
      this(version, url, null, null);
    }

    public Policy(String termsVersion, String url, String privacyVersion, String privacyUrl) {
      try {
        java.net.URI parsed = new java.net.URI(url);
        if (!termsVersion.matches("[A-Za-z0-9._-]{1,64}") || !"https".equals(parsed.getScheme()) ||
            parsed.getHost() == null || url.length() > 2048 || parsed.getPort() == 0 ||
            parsed.getPort() > 65535 || parsed.getRawUserInfo() != null || parsed.getRawQuery() != null ||
            parsed.getRawFragment() != null || !parsed.normalize().equals(parsed)) throw new Exception();
        this.termsVersion = termsVersion;
        this.termsUrl = url;
        // The privacy version and URL must be given together or both left null.
        if ((privacyVersion == null) != (privacyUrl == null)) throw new Exception();
        // Validates the privacy document with the same rules as the terms document.
        if (privacyUrl != null) new Policy(privacyVersion, privacyUrl);
        this.privacyVersion = privacyVersion;
        this.privacyUrl = privacyUrl;
      } catch (Exception ignored) {
        throw new IllegalArgumentException("account_terms_config_invalid");
      }
    }
  }

  /**
   * Held weakly so this object does not keep the activity alive. destroy clears it, after which
   * present fails with account_activity_unavailable.
   */
  private final WeakReference<Activity> activity;
  private final NativeAccountHttpClient.Config config;
  private final Policy policy;
  private final PlayerSurface surface;
  private final NativeAccountHttpClient client;
  private final NativeAccountLoginStore store;
  private final Executor worker;
  /**
   * Worker runnables and plug-in callbacks post their view changes here, so screen views are only
   * touched on the main thread.
   */
  private final Handler main = new Handler(Looper.getMainLooper());
  private SocialLogin social;
  /**
   * The plug-in's providers that the market permits, in plug-in order. It is empty when no plug-in
   * is set.
   */
  private String[] socialProviders = new String[0];
  private PasswordRecovery recovery;
  private RegistrationPresentation registrationPresentation;
  private LoginActionObserver loginActionObserver;
  /**
   * Set by the first observeLoginActions and never cleared, so one instance accepts at most one
   * observer. removeLoginActions only detaches it.
   */
  private boolean loginActionObserverInstalled;
  /**
   * The screen being shown, or null. present refuses a second screen, the setters refuse to run
   * while it is set, and Screen.finish clears it.
   */
  private Screen active;

  /**
   * Allowed only on surfaces with generated-account registration and while no screen is showing.
   * Every later screen uses the presentation.
   */
  public void setRegistrationPresentation(RegistrationPresentation presentation) {
    if (!surface.generatedAccountRegistration || active != null) {
      throw new IllegalStateException("account_registration_presentation_scope_invalid");
    }
    registrationPresentation = presentation;
  }

  /**
   * The market picks the PlayerSurface flags that shape the whole form. The store gets a
   * newline-joined text of the terms version and URL, followed by the privacy version and URL when
   * they are configured.
   */
  public NativeAccountLoginUi(Activity activity, NativeAccountHttpClient.Config config,
      Policy policy, NativeAccountHttpClient client, Executor worker) {
    this.activity = new WeakReference<Activity>(activity);
    this.config = config;
    this.policy = policy;
    this.surface = PlayerSurface.of(config.market);
    this.client = client;
    this.worker = worker;
    config.loadLanguageCache(activity);
    this.store = new NativeAccountLoginStore(activity, config,
        policy.termsVersion + "\n" + policy.termsUrl + (policy.privacyUrl == null ? "" :
            "\n" + policy.privacyVersion + "\n" + policy.privacyUrl));
  }

  /**
   * Rejected while a screen is active. The forgot-password button reads this when a screen is
   * built, so a change takes effect from the next present.
   */
  public void setPasswordRecovery(PasswordRecovery recovery) {
    if (active != null) throw new IllegalStateException("account_login_busy");
    this.recovery = recovery;
  }

  /**
   * Only market-permitted providers are kept. On phone-SMS surfaces, a plug-in with no permitted
   * provider is rejected. Passing null clears the plug-in and leaves the provider list empty.
   */
  public void setSocialLogin(SocialLogin socialLogin) {
    if (active != null) throw new IllegalStateException("social_ui_scope_invalid");
    String[] requested = permittedSocialProviders(config.market, socialLogin == null ? null : socialLogin.providers());
    if (socialLogin != null && surface.phoneSms && requested.length == 0) {
      throw new IllegalStateException("social_ui_scope_invalid");
    }
    social = socialLogin;
    socialProviders = requested;
  }

  /**
   * Keeps the first copy of each permitted provider in input order and returns an empty array for
   * null input. For example, {"google", "qq", "google"} with only google permitted gives
   * {"google"}.
   */
  static String[] permittedSocialProviders(String market, String[] providers) {
    LinkedHashSet<String> allowed = new LinkedHashSet<String>();
    if (providers != null) for (String provider : providers) {
      if (PlayerSurface.allowsSocial(market, provider)) allowed.add(provider);
    }
    return allowed.toArray(new String[0]);
  }

  /**
   * Providers treated as domestic. Their buttons wait for server confirmation in
   * revealDomesticProviders, and they get drawn circle icons instead of asset images.
   */
  public static boolean domesticProvider(String provider) {
    return "wechat".equals(provider) || "qq".equals(provider) || "shanyan".equals(provider);
  }

  /**
   * An id must be 1 to 32 printable ASCII characters without spaces, and must not start with
   * "placeholder" in any letter case. It must also match its provider's shape: wechat takes "wx"
   * plus 16 hex digits, qq takes 5 to 20 digits with no leading zero, and shanyan takes 8 to 32
   * letters or digits. For example, "wx0123456789abcdef" passes for wechat and "01234" fails for
   * qq. Non-domestic providers always fail.
   */
  public static boolean domesticAppId(String provider, String appId) {
    if (!domesticProvider(provider) || appId == null || appId.isEmpty() ||
        appId.length() > 32 || appId.toUpperCase(Locale.ROOT).startsWith("PLACEHOLDER")) return false;
    for (int i = 0; i < appId.length(); i++) if (appId.charAt(i) <= 32 || appId.charAt(i) > 126) return false;
    if ("wechat".equals(provider)) return appId.matches("wx[0-9a-fA-F]{16}");
    if ("qq".equals(provider)) return appId.matches("[1-9][0-9]{4,19}");
    return appId.matches("[A-Za-z0-9]{8,32}");
  }

  /**
   * A packaged provider is shown only when its packaged id is valid and equals the server's id for
   * that provider. A null array, mismatched lengths or a surface without phone SMS gives an empty
   * result. Example: packaged {wechat, qq} with valid ids, and a server list naming only qq with
   * the same qq id, gives {qq}.
   */
  public static String[] domesticLoginVisible(String market, String[] packaged, String[] packagedAppIds,
      String[] remote, String[] remoteAppIds) {
    if (!PlayerSurface.of(market).phoneSms || packaged == null || packagedAppIds == null ||
        remote == null || remoteAppIds == null || packaged.length != packagedAppIds.length ||
        remote.length != remoteAppIds.length) return new String[0];
    LinkedHashMap<String, String> remoteApps = new LinkedHashMap<String, String>();
    // Only the first valid server entry for each provider counts. Later entries for that provider
    // are ignored, even when their id differs.
    for (int i = 0; i < remote.length; i++)
      if (domesticAppId(remote[i], remoteAppIds[i]) && !remoteApps.containsKey(remote[i]))
        remoteApps.put(remote[i], remoteAppIds[i]);
    ArrayList<String> visible = new ArrayList<String>();
    HashSet<String> seen = new HashSet<String>();
    // seen.add runs before the id check, so only the first packaged copy of a provider is
    // considered. A later duplicate is skipped even when the first copy had an invalid id.
    for (int i = 0; i < packaged.length; i++)
      if (domesticProvider(packaged[i]) && seen.add(packaged[i]) &&
          domesticAppId(packaged[i], packagedAppIds[i]) &&
          packagedAppIds[i].equals(remoteApps.get(packaged[i]))) visible.add(packaged[i]);
    return visible.toArray(new String[0]);
  }

  /**
   * Must run on the main thread. It is rejected while a screen is active, once any observer has
   * been installed, or for null.
   */
  public void observeLoginActions(LoginActionObserver observer) {
    if (Looper.myLooper() != Looper.getMainLooper())
      throw new IllegalStateException("account_login_observer_thread_required");
    if (active != null || loginActionObserverInstalled)
      throw new IllegalStateException("account_login_observer_busy");
    if (observer == null) throw new IllegalArgumentException("account_login_observer_invalid");
    loginActionObserver = observer;
    loginActionObserverInstalled = true;
  }

  /**
   * Detaches the observer only when it is the installed one. The installed flag stays set, so no
   * replacement can be added afterwards.
   */
  public void removeLoginActions(LoginActionObserver observer) {
    if (Looper.myLooper() != Looper.getMainLooper())
      throw new IllegalStateException("account_login_observer_thread_required");
    if (loginActionObserver == observer) loginActionObserver = null;
  }

  /**
   * Only the screen that is still active is reported. Any exception from the observer is swallowed
   * so it cannot stop the login.
   */
  private void notifyLoginAction(Screen screen, String action) {
    LoginActionObserver observer = loginActionObserver;
    if (observer != null && active == screen) {
      try { observer.starting(screen.host, screen, action); }
      catch (Throwable ignored) {}
    }
  }

  /**
   * The posted runnable checks, in order, that the presentation scope is still active, that the
   * activity is alive and that no other screen is showing. Each failed check answers the callback
   * directly. If building or starting the screen throws, only the exception's class name and the
   * first stack frame inside the SDK package are logged, and the caller gets
   * account_ui_unavailable.
   */
  public void present(final UnifiedSdkBridge.Callback callback) {
    main.post(new Runnable() { public void run() {
      if (!NativePresentationScope.active(callback)) { callback.failure("account_login_cancelled"); return; }
      Activity host = activity.get();
      if (host == null || host.isFinishing() || host.isDestroyed()) {
        callback.failure("account_activity_unavailable");
        return;
      }
      if (active != null) { callback.failure("account_login_busy"); return; }
      try {
        active = new Screen(host, callback);
        active.start();
      } catch (Exception e) {
        String location = "unknown";
        for (StackTraceElement element : e.getStackTrace()) {
          if (element.getClassName().startsWith("com.dorronex.sdk.")) {
            location = element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            break;
          }
        }
        Log.w("NativeLoginPresentation", "exception=" + e.getClass().getSimpleName() + " location=" + location);
        // If the Screen constructor threw, active was never assigned and the callback is told
        // directly. If start threw, finish dismisses the dialog and reports.
        if (active != null) active.finish(null, "account_ui_unavailable");
        else callback.failure("account_ui_unavailable");
      }
    }});
  }

  /**
   * Posted, so it runs after any present already queued. It does nothing while no screen is
   * active.
   */
  public void cancelPresentation() {
    main.post(new Runnable() { public void run() {
      if (active != null) active.finish(null, "account_login_cancelled");
    }});
  }

  /**
   * The reference is cleared first, so any present queued after this one fails with
   * account_activity_unavailable.
   */
  public void destroy() {
    main.post(new Runnable() { public void run() {
      activity.clear();
      if (active != null) active.finish(null, "account_login_cancelled");
    }});
  }

  /**
   * Removes only the saved quick session from the store.
   */
  public void forgetPassword() {
    store.forgetQuickSession();
  }

  /**
   * Ignores anything not shaped as an account session for this application and distribution. The
   * scope must be "account:session", the access token must be "us1_a_" plus 43 letters, digits,
   * underscores or hyphens, and the nested session must name the configured application and
   * distribution ids. On the worker it forgets the saved quick session when the refresh tokens
   * match, then sends a logout. Errors and a refused executor are swallowed.
   */
  public void rejectSession(final JSONObject session) {
    if (session == null || !"account:session".equals(session.optString("scope")) ||
        !session.optString("access_token").matches("us1_a_[A-Za-z0-9_-]{43}")) return;
    JSONObject grant = session.optJSONObject("session");
    if (grant == null || !config.applicationId.equals(grant.optString("application_id")) ||
        !config.distributionId.equals(grant.optString("distribution_id"))) return;
    try {
      worker.execute(new Runnable() { public void run() {
        if (surface.quickSession) {
          JSONObject saved = store.quickSession();
          if (saved != null && session.optString("refresh_token").equals(saved.optString("refresh_token")))
            store.forgetQuickSession();
        }
        try {
          client.request(new JSONObject().put("operation", "logout").put("body", new JSONObject())
              .put("accessToken", session.getString("access_token")));
        } catch (Exception ignored) {}
      }});
    } catch (java.util.concurrent.RejectedExecutionException ignored) {}
  }

  /**
   * Only surfaces with quick sessions keep one. NativeAccountResponses.session checks the rotated
   * session before it is stored. If that check or the store write fails, the saved session is
   * forgotten rather than kept.
   */
  public void rotatedSession(JSONObject session) {
    if (!surface.quickSession) return;
    try { store.rotateQuickSession(NativeAccountResponses.session(session, config)); }
    catch (Exception ignored) { store.forgetQuickSession(); }
  }

  /**
   * Labels are looked up with their Chinese source text as the key, so every user-facing string
   * goes through config.label.
   */
  private String text(String key) {
    return config.label(key);
  }

  /**
   * Maps error codes to labels. Unknown codes fall through to the generic service-unavailable
   * label, and so does account_login_cancelled on surfaces without email registration.
   */
  private String message(String code) {
    if (surface.emailRegistration && "account_login_cancelled".equals(code)) return text("取消");
    if ("cn_registration_phone_already_registered".equals(code))
      return text("该手机号已绑定账号，请使用短信验证码登录");
    if ("email_registration_code_invalid".equals(code)) return text("邮箱验证码错误或已失效，请重新获取");
    if ("account_http_422".equals(code)) return text("验证码错误、过期或输入无效，请检查后重试");
    if ("account_http_503".equals(code)) return text("账号服务暂不可用，请稍后重试");
    if ("account_http_401".equals(code)) return text("账号或密码错误");
    if ("account_http_409".equals(code)) return text("账号暂不可用，请检查后重试");
    if ("account_http_429".equals(code)) return text("操作过于频繁，请稍后再试");
    if ("account_network_unavailable".equals(code) || "account_refresh_not_sent".equals(code))
      return text("网络连接失败，请重试");
    if ("account_storage_unavailable".equals(code)) return text("无法保存登录协议，请重试");
    return text("账号服务暂不可用，请稍后重试");
  }

  /**
   * One login attempt. It owns the dialog and every view, runs requests on the worker and applies
   * their results on the main thread. completed is atomic because worker runnables read it through
   * cancelled(). finish sets it once and every later callback checks it.
   */
  private final class Screen {
    final Activity host;
    final UnifiedSdkBridge.Callback callback;
    final Context theme;
    final LinearLayout body;
    final LinearLayout alternatives;
    final LinearLayout card;
    final EditText login;
    final ImageButton clearAccount;
    final ImageButton accountHistory;
    final EditText password;
    final FrameLayout passwordRow;
    final ImageButton eye;
    final View passwordDivider;
    final EditText confirmation;
    final FrameLayout confirmationRow;
    final View confirmationDivider;
    final LinearLayout smsRow;
    final EditText smsCode;
    final Button smsSend;
    final CheckBox remember;
    final Button registrationKind;
    final Button mode;
    final Button recover;
    final Button smsMode;
    final Button submit;
    final CheckBox terms;
    final TextView status;
    /**
     * Anchor in alternatives for revealed domestic buttons. After a render has cleared
     * alternatives, its index is -1 and addSocialButton appends instead.
     */
    FrameLayout feedbackSlot;
    final AlertDialog dialog;
    final AtomicBoolean completed = new AtomicBoolean();
    boolean registering;
    boolean emailRegistering;
    /**
     * While true, most actions return at once and busy() keeps the input controls disabled.
     */
    boolean busy;
    /**
     * Set around programmatic edits so the remember, terms and password listeners skip their store
     * writes and the quick-session reset.
     */
    boolean changing;
    /**
     * Expiry of the current SMS or email challenge in epoch milliseconds. 0 means no challenge,
     * and submit needs a value in the future.
     */
    long smsExpires;
    /**
     * Epoch milliseconds before which the send button stays disabled. It is 0 when no cooldown
     * runs.
     */
    long smsRetryAfter;
    /**
     * Challenge id from the last accepted code send. It stays empty until a send succeeds and is
     * cleared when the account or mode changes.
     */
    String smsChallenge = "";
    /**
     * Idempotency key for a code request, reused for retries of the same send. It is cleared on
     * success, on an account or mode change, and at the end of a retry-locked cooldown, so the
     * next send gets a new key.
     */
    String smsIssueKey = "";
    /**
     * Per-screen, in memory: maps the typed phone text to the epoch millisecond when its daily SMS
     * block ends.
     */
    final Map<String, Long> smsDailyLimits = new HashMap<String, Long>();
    boolean smsLogging;
    CountDownTimer smsCountdown;
    /**
     * True while the compact quick layout offers a remembered method (password, SMS, saved session
     * or social provider) instead of the full form.
     */
    boolean rememberedChoice;
    /**
     * The remembered method shown in quick mode: "password", "sms" or a social provider name. It
     * is empty when there is none.
     */
    String rememberedMethod = "";
    /**
     * registrationKey for an SMS login. It is made once per attempt and reused on retries until
     * the account or mode changes.
     */
    String smsLoginKey = "";
    /**
     * mounted is true while a RegistrationPresentation is on screen. used stays true from enter
     * until a successful leave, so finish can still call leave(true) and clear the account field
     * after the presentation unmounted.
     */
    boolean registrationPresentationMounted;
    boolean registrationPresentationUsed;
    /**
     * The stored quick session offered for one-tap login. It becomes null once the user edits the
     * account or password or changes mode.
     */
    JSONObject savedQuickSession;
    /**
     * Set when a store write failed but the surface lets login go on. It triggers a warning toast
     * after success.
     */
    boolean persistenceWarning;
    /**
     * Views captured or created by prepareCnOriginalLayout. cnAccountRow stays null until then,
     * and renderCnOriginalLayout does nothing while it is null.
     */
    FrameLayout cnAccountRow;
    View cnAccountDivider;
    Button cnDocument;
    Button cnPrivacy;
    TextView cnHeading;
    TextView cnQuickAccount;
    LinearLayout cnActions;
    LinearLayout cnButtons;
    LinearLayout cnAgreement;
    Button cnSwitchAccount;
    /**
     * Last size given to the dialog window, so resizeWindow can skip setLayout when nothing
     * changed.
     */
    int windowWidth;
    int windowHeight;
    /**
     * Re-runs resizeWindow on each layout pass of the host window, for example when the keyboard
     * changes the visible frame. show adds it and finish removes it.
     */
    final ViewTreeObserver.OnGlobalLayoutListener windowLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() { resizeWindow(); }
    };
    /**
     * Every social button created. busy enables and disables them, and renderCnOriginalLayout
     * moves them into the icon row.
     */
    final List<Button> socialButtons = new ArrayList<Button>();
    /**
     * Domestic providers from the plug-in that wait for server confirmation before they get a
     * button.
     */
    final List<String> domesticPackaged = new ArrayList<String>();

    /**
     * Builds every view once in a plain two-pane card, then prepareCnOriginalLayout restyles them
     * and renderCnOriginalLayout regroups them. A missing image asset throws from here, and
     * present turns that into account_ui_unavailable.
     */
    Screen(Activity host, UnifiedSdkBridge.Callback callback) {
      this.host = host;
      this.callback = callback;
      theme = new ContextThemeWrapper(host, android.R.style.Theme_Material_Light_Dialog_Alert);
      body = new LinearLayout(theme);
      body.setOrientation(LinearLayout.VERTICAL);
      body.setPadding(dp(16), dp(16), dp(16), dp(12));
      alternatives = new LinearLayout(theme);
      alternatives.setOrientation(LinearLayout.VERTICAL);
      alternatives.setPadding(dp(16), dp(8), dp(16), dp(8));

      card = new LinearLayout(theme);
      card.setTag("account-card");
      card.setGravity(Gravity.CENTER_VERTICAL);
      GradientDrawable cardBackground = new GradientDrawable();
      cardBackground.setColor(Color.rgb(251, 249, 255));
      cardBackground.setCornerRadius(dp(8));
      card.setBackground(cardBackground);
      card.addView(body);
      card.addView(alternatives);

      // The account field keeps at most 255 characters, and its hint comes from the surface.
      login = input(surface.accountHint, "account-login", false, 255);
      FrameLayout accountRow = inputRow(login, "mch_account_sign.png");
      clearAccount = icon("mch_circle_clear.png", "清空账号");
      clearAccount.setTag("account-clear");
      addEnd(accountRow, clearAccount);
      clearAccount.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) { login.setText(""); }
      });
      accountHistory = icon("mch_account_sign.png", "账号记录");
      accountHistory.setTag("account-history");
      FrameLayout.LayoutParams historyLayout =
          new FrameLayout.LayoutParams(dp(38), dp(40), Gravity.END | Gravity.CENTER_VERTICAL);
      historyLayout.rightMargin = dp(38);
      accountRow.addView(accountHistory, historyLayout);
      // The right padding leaves room for the clear and history icons, each 38dp wide, so typed
      // text does not run under them.
      login.setPadding(dp(10), 0, dp(76), 0);
      accountHistory.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) { showAccountHistory(); }
      });
      body.addView(accountRow, row(40, 0));
      body.addView(divider(), row(1, 0));
      // The password fields cap input at 4096 and 128 characters. Registration later checks for 8
      // to 128 code points.
      password = input("密码", "account-password", true, 4096);
      passwordRow = inputRow(password, "mch_pwd_sign.png");
      eye = icon("mch_eye_close.png", "显示密码");
      eye.setTag("account-eye");
      addEnd(passwordRow, eye);
      body.addView(passwordRow, row(40, 10));
      passwordDivider = divider();
      body.addView(passwordDivider, row(1, 0));
      eye.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) {
          // show is true when the field is masked. So one tap reveals the text and the next hides
          // it, and the icon and label switch to match.
          boolean show = password.getInputType() == (InputType.TYPE_CLASS_TEXT |
              InputType.TYPE_TEXT_VARIATION_PASSWORD);
          password.setInputType(InputType.TYPE_CLASS_TEXT |
              (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                  : InputType.TYPE_TEXT_VARIATION_PASSWORD));
          // Setting the input type resets the cursor, so it is moved back to the end.
          password.setSelection(password.length());
          eye.setImageDrawable(asset(show ? "mch_eye_open.png" : "mch_eye_close.png", 18));
          eye.setContentDescription(text(show ? "隐藏密码" : "显示密码"));
          NativeAccountUiCompat.tooltip(eye, text(show ? "隐藏密码" : "显示密码"));
        }
      });
      confirmation = input("确认密码", "account-confirmation", true, 128);
      confirmationRow = inputRow(confirmation, "mch_pwd_sign.png");
      confirmationRow.setVisibility(View.GONE);
      body.addView(confirmationRow, row(40, 10));
      confirmationDivider = divider();
      confirmationDivider.setVisibility(View.GONE);
      body.addView(confirmationDivider, row(1, 0));

      smsRow = new LinearLayout(theme);
      smsRow.setGravity(Gravity.CENTER_VERTICAL);
      smsRow.setVisibility(View.GONE);
      // Six digits at most. setMode applies the same length filter again on every mode change.
      smsCode = input("6位验证码", "account-sms-code", false, 6);
      smsCode.setInputType(InputType.TYPE_CLASS_NUMBER);
      smsRow.addView(smsCode, new LinearLayout.LayoutParams(0, dp(40), 1));
      smsSend = button("获取验证码", "account-sms-send");
      smsSend.setTextColor(Color.rgb(0, 90, 255));
      smsRow.addView(smsSend, new LinearLayout.LayoutParams(dp(100), dp(40)));
      smsSend.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) {
          // One button sends either the email code or the SMS code, depending on the registration
          // kind.
          if (emailRegistering) sendRegistrationEmail();
          else sendSmsCode();
        }
      });
      body.addView(smsRow, row(40, 8));

      remember = checkBox("记住密码", "account-remember");
      body.addView(remember, row(28, 6));
      remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton unused, boolean enabled) {
          // Only user taps save the remember setting; programmatic checks run under changing.
          if (!changing) store.setRememberEnabled(enabled);
        }
      });

      LinearLayout modeRow = new LinearLayout(theme);
      modeRow.setGravity(Gravity.CENTER_VERTICAL);
      registrationKind = button("账号注册", "account-registration-kind");
      registrationKind.setOnClickListener(new View.OnClickListener() {
        // Stays in registration and switches between email registration and the other kind.
        @Override public void onClick(View unused) { setMode(true, !emailRegistering); }
      });
      mode = button("没有账号？去注册>", "account-mode");
      mode.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      modeRow.addView(mode, new LinearLayout.LayoutParams(0, dp(32), 1));
      mode.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) { setMode(!registering); }
      });
      recover = button("忘记密码", "account-recover");
      recover.setVisibility(recovery == null ? View.GONE : View.VISIBLE);
      modeRow.addView(recover, new LinearLayout.LayoutParams(0, dp(40), 1));
      mode.setLayoutParams(new LinearLayout.LayoutParams(0, dp(40), 1));
      alternatives.addView(modeRow, row(40, 0));
      recover.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) {
          // busy(true) may call the registration presentation, and its failure finishes the
          // screen. So cancellation is checked again before presenting.
          if (busy || cancelled() || recovery == null) return;
          busy(true);
          if (cancelled()) return;
          recovery.present(host, new UnifiedSdkBridge.Callback() {
            @Override public void success(final JSONObject credentials) {
              // On surfaces that do not refill the form, the remembered password is forgotten and
              // the field cleared, so the new password must be typed.
              if (!surface.passwordResetRefillsForm) {
                main.post(new Runnable() { public void run() {
                  if (completed.get()) return;
                  NativeAccountLoginUi.this.store.forget();
                  password.setText("");
                  busy(false);
                  status.setText(text("密码已重置，请重新登录"));
                }});
                return;
              }
              // Only NativeCnPasswordRecovery can hand back the new credentials. With any other
              // implementation, refreshed is null and the remembered password is forgotten
              // instead.
              final JSONObject refreshed = recovery instanceof NativeCnPasswordRecovery ?
                  ((NativeCnPasswordRecovery) recovery).takeCompletedCredentials() : null;
              main.post(new Runnable() { public void run() {
                if (completed.get()) return;
                // The saved quick session is dropped and the form returns to password login. With
                // credentials in hand, the store is told of the change and both fields are filled.
                NativeAccountLoginUi.this.store.forgetQuickSession();
                savedQuickSession = null;
                busy(false);
                setMode(false);
                if (refreshed != null) {
                  NativeAccountLoginUi.this.store.passwordChanged(refreshed.optString("login"));
                  login.setText(refreshed.optString("login"));
                  password.setText(refreshed.optString("password"));
                } else {
                  NativeAccountLoginUi.this.store.forget();
                  password.setText("");
                }
                status.setText(text("密码已重置，请使用新密码登录"));
              }});
            }
            @Override public void failure(String code) {
              main.post(new Runnable() { public void run() {
                // A failed or abandoned recovery only re-enables the form and shows no message.
                if (!completed.get()) busy(false);
              }});
            }
          });
        }
      });

      smsMode = button("短信验证码登录", "account-sms-mode");
      // The SMS login switch exists only on phone-SMS surfaces.
      smsMode.setVisibility(surface.phoneSms ? View.VISIBLE : View.GONE);
      alternatives.addView(smsMode, row(32, 0));
      smsMode.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) { setSmsMode(); }
      });
      submit = button("登录", "account-submit");
      submit.setTextColor(Color.WHITE);
      submit.setTextSize(14);
      GradientDrawable submitBackground = new GradientDrawable(
          GradientDrawable.Orientation.LEFT_RIGHT,
          new int[] {Color.rgb(0, 90, 255), Color.rgb(1, 143, 255)});
      submitBackground.setCornerRadius(dp(8));
      submit.setBackground(submitBackground);
      body.addView(submit, row(44, 6));
      submit.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) { submit(); }
      });

      LinearLayout terms = new LinearLayout(theme);
      terms.setGravity(Gravity.CENTER_VERTICAL);
      this.terms = checkBox("已阅读并同意", "account-terms");
      terms.addView(this.terms, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, dp(32)));
      status = new TextView(theme);
      status.setTextSize(12);
      status.setTextColor(Color.rgb(180, 45, 45));
      status.setTag("account-status");
      status.setVisibility(View.GONE);
      // Empty text hides the status line. The resize is posted because the visibility change only
      // takes effect at the next layout.
      status.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence value, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence value, int start, int before, int count) {
          status.setVisibility(value.length() == 0 ? View.GONE : View.VISIBLE);
          main.post(new Runnable() { public void run() { resizeWindow(); } });
        }
        @Override public void afterTextChanged(android.text.Editable value) {}
      });
      this.terms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton unused, boolean accepted) {
          // When the user unticks the box, the stored acceptance for the typed account is revoked.
          // Ticking it clears only the terms-required prompt and leaves other messages in place.
          if (!accepted && !changing) store.revokeTerms(login.getText().toString());
          if (accepted && !busy && status.getText().toString().equals(text("请先勾选同意用户协议")))
            status.setText("");
        }
      });
      Button documents = button("《用户协议》", "account-document");
      documents.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) {
          // If no activity can open the link, the status line reports it.
          try { host.startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse(policy.termsUrl))); }
          catch (Exception ignored) {
            status.setText(text("无法打开用户协议，请稍后重试"));
          }
        }
      });
      terms.addView(documents, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
          dp(36)));
      alternatives.addView(terms, row(44, 4));
      // With a privacy document, the checkbox moves to its own row just above the links and gets a
      // combined label, and the two links split their row evenly. flexibleAgreement lets these
      // rows grow with the text instead of keeping fixed heights.
      if (policy.privacyUrl != null) {
        Button privacy = button("《隐私政策》", "account-privacy-document");
        privacy.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View unused) {
            try { host.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(policy.privacyUrl))); }
            catch (Exception ignored) {
              status.setText(text("无法打开协议，请稍后重试"));
            }
          }
        });
        this.terms.setText(text("已阅读并同意用户协议及隐私政策"));
        terms.removeView(this.terms);
        alternatives.addView(this.terms, alternatives.indexOfChild(terms), row(44, 0));
        documents.setLayoutParams(new LinearLayout.LayoutParams(0, dp(36), 1));
        terms.addView(privacy, new LinearLayout.LayoutParams(0, dp(36), 1));
        terms.setLayoutParams(row(36, 0));
        if (surface.flexibleAgreement) {
          this.terms.setMinHeight(dp(44));
          this.terms.setMinimumHeight(dp(44));
          this.terms.setLayoutParams(row(LinearLayout.LayoutParams.WRAP_CONTENT, 0));
          documents.setMinHeight(dp(36)); documents.setMinimumHeight(dp(36));
          privacy.setMinHeight(dp(36)); privacy.setMinimumHeight(dp(36));
          documents.setLayoutParams(new LinearLayout.LayoutParams(0,
              LinearLayout.LayoutParams.WRAP_CONTENT, 1));
          privacy.setLayoutParams(new LinearLayout.LayoutParams(0,
              LinearLayout.LayoutParams.WRAP_CONTENT, 1));
          terms.setMinimumHeight(dp(36));
          terms.setLayoutParams(row(LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        }
      }
      // Domestic providers wait for revealDomesticProviders. The rest get buttons now, in plug-in
      // order.
      if (social != null) for (String provider : socialProviders) {
        if (domesticProvider(provider)) domesticPackaged.add(provider);
        else addSocialButton(provider, alternatives, null);
      }
      // This local hides the status field: it is the container that wraps the status text and
      // becomes feedbackSlot.
      FrameLayout status = new FrameLayout(theme);
      status.addView(this.status, new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
          Gravity.CENTER_VERTICAL));
      feedbackSlot = status;
      alternatives.addView(status, row(32, 2));

      // The card sits in a scroll view so it stays reachable when resizeWindow caps the window
      // below the card's height.
      ScrollView overflow = new ScrollView(theme);
      overflow.setTag("account-overflow");
      overflow.setFillViewport(true);
      overflow.addView(card);

      dialog = new AlertDialog(theme) {
        @Override protected void onCreate(Bundle state) {
          super.onCreate(state);
          setContentView(overflow);
          // AlertDialog can mark its window as not needing the soft keyboard. Clearing that flag
          // lets the keyboard open for the text fields.
          getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
      };
      dialog.setCanceledOnTouchOutside(false);
      // Any dismissal, such as back while not busy, ends the attempt as cancelled. finish
      // dismisses the dialog itself, and that second call stops because completed is already set.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface ignored) {
          finish(null, "account_login_cancelled");
        }
      });
      login.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence value, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence value, int start, int before, int count) {
          // Any account edit clears the secrets and code, the challenge and keys, the cooldown and
          // the saved quick session. In plain login mode it then refills a remembered password for
          // the new account.
          password.setText("");
          confirmation.setText("");
          if (!registering && !smsLogging) restoreRememberedPassword(value.toString());
          smsCode.setText("");
          smsChallenge = "";
          smsIssueKey = "";
          smsLoginKey = "";
          smsExpires = 0;
          savedQuickSession = null;
          stopSmsCooldown();
          refreshSmsSend();
          // In SMS login the code row stays visible and the status line is cleared.
          if (smsLogging) {
            smsRow.setVisibility(View.VISIBLE);
            Screen.this.status.setText("");
          }
          // Suppresses the terms listener so syncing the box to the new account does not revoke
          // stored acceptance. The flag goes back to what it was, as callers may hold it too.
          boolean wasChanging = changing;
          changing = true;
          // While a registration presentation is mounted the box is always unticked, so a
          // generated account needs a fresh tick.
          Screen.this.terms.setChecked(registrationPresentationMounted ? false :
              store.termsAccepted(value.toString()));
          changing = wasChanging;
        }
        @Override public void afterTextChanged(android.text.Editable value) {}
      });
      // changing keeps this first sync from writing the remember setting back to the store.
      changing = true;
      remember.setChecked(store.rememberEnabled());
      changing = false;
      JSONObject remembered = store.remembered();
      // Prefers the account with a remembered password, otherwise the last account used. Setting
      // it fires the watcher above, which also syncs the terms box.
      login.setText(remembered != null ? remembered.optString("login") : store.lastAccount());
      restoreRememberedPassword(login.getText().toString());
      // Added after the first fill so restoring the remembered password is not treated as a user
      // edit. Later edits outside changing drop the saved quick session.
      password.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence value, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence value, int start, int before, int count) {
          if (!changing) savedQuickSession = null;
        }
        @Override public void afterTextChanged(android.text.Editable value) {}
      });
      prepareCnOriginalLayout();
    }

    /**
     * True once finish has run or the caller's presentation scope has ended. Long operations check
     * it before and after each blocking step.
     */
    boolean cancelled() {
      return completed.get() || !NativePresentationScope.active(callback);
    }

    /**
     * Uses the exact account text as the key, so the same number typed with other characters is
     * not seen as blocked.
     */
    boolean smsDailyLimited() {
      Long limitedUntil = smsDailyLimits.get(login.getText().toString());
      return limitedUntil != null && limitedUntil > System.currentTimeMillis();
    }

    /**
     * Enabled only when idle, not blocked for the day and past the cooldown. During a cooldown
     * neither branch sets the label, so the countdown text written by the timer stays.
     */
    void refreshSmsSend() {
      boolean limited = smsDailyLimited();
      smsSend.setEnabled(!busy && !limited && System.currentTimeMillis() >= smsRetryAfter);
      if (limited) smsSend.setText(text("次数已达上限"));
      else if (System.currentTimeMillis() >= smsRetryAfter)
        smsSend.setText(text("获取验证码"));
    }

    void stopSmsCooldown() {
      if (smsCountdown != null) {
        smsCountdown.cancel();
        smsCountdown = null;
      }
      smsRetryAfter = 0;
    }

    // Blocks the number until the next midnight in China Standard Time.
    void markSmsDailyLimited(String phone) {
      // A block hit at 15:30 Shanghai time lasts until 00:00 Shanghai time the next day, whatever
      // the device's time zone. It then ends any cooldown and drops the current challenge and
      // issue key.
      java.util.Calendar until = java.util.Calendar.getInstance(
          TimeZone.getTimeZone("Asia/Shanghai"));
      until.add(java.util.Calendar.DATE, 1);
      until.set(java.util.Calendar.HOUR_OF_DAY, 0);
      until.set(java.util.Calendar.MINUTE, 0);
      until.set(java.util.Calendar.SECOND, 0);
      until.set(java.util.Calendar.MILLISECOND, 0);
      smsDailyLimits.put(phone, until.getTimeInMillis());
      stopSmsCooldown();
      smsIssueKey = "";
      smsChallenge = "";
      smsExpires = 0;
      refreshSmsSend();
    }

    /**
     * Removes a view from whatever parent holds it so it can be added again. Null or parentless
     * views are left alone.
     */
    void cnDetach(View view) {
      if (view != null && view.getParent() instanceof ViewGroup)
        ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Non-negative heights are base dp values scaled for font size. Negative values are the
     * MATCH_PARENT or WRAP_CONTENT constants and pass through unchanged.
     */
    void cnAdd(View view, int height, int topMargin) {
      cnDetach(view);
      body.addView(view, row(height >= 0 ? cnHeight(height) : height, topMargin));
    }

    /**
     * Grows heights with the system font scale but never shrinks them. 38 becomes 49 at scale 1.3
     * (38 × 1.3 = 49.4) and stays 38 at 0.85. The result is still in dp and goes through dp
     * afterwards.
     */
    int cnHeight(int baseDp) {
      return Math.round(baseDp * Math.max(1F,
          host.getResources().getConfiguration().fontScale));
    }

    /**
     * A state list uses the first matching state, so pressed and disabled must come before the
     * empty default set.
     */
    Drawable cnSurface() {
      GradientDrawable normal = new GradientDrawable();
      normal.setColor(Color.rgb(0xFB, 0xF9, 0xFF));
      normal.setCornerRadius(dp(10));
      GradientDrawable pressed = new GradientDrawable();
      pressed.setColor(Color.rgb(0xFD, 0xFA, 0xFE)); pressed.setCornerRadius(dp(20));
      GradientDrawable disabled = new GradientDrawable();
      disabled.setColor(Color.rgb(0xFB, 0xF9, 0xFF)); disabled.setCornerRadius(dp(20));
      StateListDrawable states = new StateListDrawable();
      states.addState(new int[] {android.R.attr.state_pressed}, pressed);
      states.addState(new int[] {-android.R.attr.state_enabled}, disabled);
      states.addState(new int[] {}, normal);
      return states;
    }

    /**
     * Finds the account row as the login field's parent, and its divider as body child 1, which
     * the constructor added right after that row. It then restyles inputs, buttons and the
     * agreement texts before the first render. It must run after the constructor has added every
     * view it looks up.
     */
    void prepareCnOriginalLayout() {
      cnAccountRow = (FrameLayout) login.getParent();
      cnAccountDivider = body.getChildAt(1);
      cnDocument = (Button) card.findViewWithTag("account-document");
      cnPrivacy = (Button) card.findViewWithTag("account-privacy-document");
      cnActions = new LinearLayout(theme);
      cnActions.setGravity(Gravity.CENTER_VERTICAL);
      cnButtons = new LinearLayout(theme);
      cnButtons.setGravity(Gravity.CENTER_VERTICAL);
      cnAgreement = new LinearLayout(theme);
      cnAgreement.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      cnHeading = new TextView(theme);
      cnHeading.setTextSize(20);
      cnHeading.setTextColor(Color.rgb(0x33, 0x33, 0x33));
      cnHeading.setGravity(Gravity.CENTER_VERTICAL);
      cnQuickAccount = new TextView(theme);
      cnQuickAccount.setTextSize(19);
      cnQuickAccount.setTextColor(Color.rgb(0x23, 0x23, 0x28));
      cnQuickAccount.setGravity(Gravity.CENTER);
      cnSwitchAccount = button("其他登录方式", "account-switch");
      cnSwitchAccount.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View unused) {
          if (!busy) {
            setMode(false);
            password.setText("");
          }
        }
      });
      card.setBackgroundColor(Color.TRANSPARENT);
      body.setBackground(cnSurface());
      alternatives.setPadding(0, 0, 0, 0);
      alternatives.setBackgroundColor(Color.TRANSPARENT);
      accountHistory.setImageDrawable(asset("mch_account_down.png", 18));
      FrameLayout.LayoutParams history =
          new FrameLayout.LayoutParams(dp(38), dp(36), Gravity.END | Gravity.CENTER_VERTICAL);
      accountHistory.setLayoutParams(history);
      FrameLayout.LayoutParams clear =
          new FrameLayout.LayoutParams(dp(38), dp(36), Gravity.END | Gravity.CENTER_VERTICAL);
      // The clear icon sits 34dp left of the history icon, and the login field's 58dp right
      // padding keeps text clear of both.
      clear.rightMargin = dp(34);
      clearAccount.setLayoutParams(clear);
      login.setPadding(dp(10), 0, dp(58), 0);
      GradientDrawable blue = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
          new int[] {Color.rgb(0, 90, 255), Color.rgb(1, 143, 255)});
      blue.setCornerRadius(dp(18));
      submit.setBackground(blue);
      GradientDrawable smsModeBackground = new GradientDrawable();
      smsModeBackground.setColor(Color.rgb(245, 251, 255));
      smsModeBackground.setCornerRadius(dp(18));
      smsModeBackground.setStroke(dp(1), Color.rgb(33, 177, 235));
      smsMode.setBackground(smsModeBackground);
      smsMode.setTextColor(Color.rgb(33, 177, 235));
      smsMode.setTextSize(14);
      smsCode.setHint(text("短信验证码"));
      smsCode.setPadding(dp(10), 0, dp(10), 0);
      smsSend.setText(text("发送验证码"));
      GradientDrawable send = new GradientDrawable();
      send.setColor(Color.rgb(245, 250, 255));
      send.setCornerRadius(dp(4));
      send.setStroke(dp(1), Color.rgb(0, 115, 255));
      smsSend.setBackground(send);
      smsSend.setTextColor(Color.rgb(0, 115, 255));
      LinearLayout.LayoutParams codeSend = new LinearLayout.LayoutParams(dp(92),
          dp(cnHeight(38)));
      codeSend.leftMargin = dp(8);
      smsSend.setLayoutParams(codeSend);
      smsCode.setLayoutParams(new LinearLayout.LayoutParams(0, dp(cnHeight(38)), 1));
      terms.setText(text("已阅读并同意"));
      terms.setPadding(0, 0, 0, 0);
      terms.setMinHeight(0);
      terms.setMinimumHeight(0);
      cnDocument.setGravity(Gravity.CENTER_VERTICAL);
      if (cnPrivacy != null) cnPrivacy.setGravity(Gravity.CENTER_VERTICAL);
      renderCnOriginalLayout();
    }

    /**
     * Rebuilds body from scratch. Every shared view is detached from its current parent, then one
     * of three layouts is built: the quick choice, the registration or SMS form, or the default
     * password form. The agreement row, status line and method icons follow. The alternatives pane
     * is hidden because everything now lives in body. Every mode switch calls this.
     */
    void renderCnOriginalLayout() {
      if (cnAccountRow == null) return;
      for (View view : new View[] {login, password, confirmation, cnAccountRow,
          cnAccountDivider, passwordRow, passwordDivider, confirmationRow,
          confirmationDivider, smsRow, remember, mode, recover, smsMode, registrationKind,
          submit, terms, cnDocument, cnPrivacy, status, cnHeading, cnQuickAccount,
          cnSwitchAccount}) cnDetach(view);
      body.removeAllViews();
      alternatives.removeAllViews();
      cnActions.removeAllViews();
      cnButtons.removeAllViews();
      cnAgreement.removeAllViews();
      card.setOrientation(LinearLayout.VERTICAL);
      body.setLayoutParams(new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      alternatives.setLayoutParams(new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      body.setPadding(dp(20), dp(registering || smsLogging ||
          savedQuickSession != null ? 18 : 14), dp(20), dp(16));
      boolean quickMode = rememberedChoice || savedQuickSession != null;
      boolean cnSurface = surface.phoneSms;
      // A font scale above 1.15, or a register label longer than 24 characters, makes the action
      // row wrap its height and stacks the agreement.
      boolean narrowAgreement = host.getResources().getConfiguration().fontScale > 1.15F ||
          text("没有账号？去注册>").length() > 24;
      if (quickMode) {
        String account = login.getText().toString();
        // With no remembered method, an 11-digit number starting 13 to 19 counts as an SMS login.
        // For "13812345678" the masked text is "138****5678": the first three digits, four stars,
        // then everything from index 7.
        boolean sms = "sms".equals(rememberedMethod) ||
            (rememberedMethod.isEmpty() && account.matches("1[3-9][0-9]{9}"));
        String method = rememberedMethod.isEmpty() ? (sms ? "sms" : "password") : rememberedMethod;
        cnHeading.setText(methodLabel(method));
        cnHeading.setGravity(Gravity.CENTER);
        cnAdd(cnHeading, 38, 0);
        // Phone numbers are shown masked in the middle.
        cnQuickAccount.setText(sms ? account.substring(0, 3) + "****" + account.substring(7) : account);
        cnAdd(cnQuickAccount, 38, 8);
        submit.setText(text("登录"));
        cnAdd(submit, 44, 14);
        // The switch button leaves quick mode for the full password form.
        cnAdd(cnSwitchAccount, 44, 8);
      } else if (registering || smsLogging) {
        cnHeading.setText(text(cnSurface ? (registering ? "手机号注册" : "手机号登录") :
            (emailRegistering ? "邮箱注册" : "注册")));
        cnAdd(cnHeading, 30, 0);
        login.setPadding(dp(10), 0, dp(10), 0);
        password.setPadding(dp(10), 0, dp(10), 0);
        confirmation.setPadding(dp(10), 0, dp(10), 0);
        password.setHint(text(cnSurface && registering ? "密码（8至128位）" : "密码"));
        cnAdd(login, 38, 8);
        // The code row appears in phone-SMS forms and in email registration. The password fields
        // appear only in registration.
        if (cnSurface || emailRegistering) cnAdd(smsRow, 38, 8);
        if (registering) {
          cnAdd(password, 38, 8);
          cnAdd(confirmation, 38, 8);
        }
        submit.setText(text(cnSurface && registering ? "注册并登录" : (registering ? "注册" : "登录")));
        cnAdd(submit, 38, 14);
        // The button that led into this form becomes its way back: mode for registration and
        // smsMode for SMS login, where it is restyled as a plain link.
        Button quickBack = registering ? mode : smsMode;
        quickBack.setText(text("返回账号登录"));
        quickBack.setGravity(Gravity.CENTER);
        if (quickBack == smsMode) {
          quickBack.setBackgroundColor(Color.TRANSPARENT);
          quickBack.setTextColor(Color.rgb(0, 115, 255));
          quickBack.setTextSize(13);
        }
        cnAdd(quickBack, 38, 8);
        // Surfaces without phone SMS get a toggle naming the other registration kind: email from
        // account registration, and account or quick registration from email.
        if (!cnSurface) {
          registrationKind.setText(text(emailRegistering ?
              (registrationPresentation == null ? "账号注册" : "快速注册") : "邮箱注册"));
          cnAdd(registrationKind, 38, 0);
        }
      } else {
        // Default form: login and password go back into their icon rows, which they were detached
        // from above, with padding for the end icons.
        login.setPadding(dp(10), 0, dp(58), 0);
        password.setPadding(dp(10), 0, dp(40), 0);
        password.setHint(text("密码"));
        FrameLayout.LayoutParams loginInput = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT); loginInput.leftMargin = dp(38);
        cnAccountRow.addView(login, loginInput);
        FrameLayout.LayoutParams passwordInput = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT); passwordInput.leftMargin = dp(38);
        passwordRow.addView(password, passwordInput);
        // Re-adding the fields put them above the icons, so the icons are brought to the front to
        // stay tappable.
        clearAccount.bringToFront(); accountHistory.bringToFront(); eye.bringToFront();
        cnAdd(cnAccountRow, 36, 0);
        cnAdd(cnAccountDivider, 1, 0);
        cnAdd(passwordRow, 36, 10);
        cnAdd(passwordDivider, 1, 0);
        cnAdd(remember, 24, 6);
        SpannableString createText = new SpannableString(text("没有账号？去注册>"));
        mode.setText(createText);
        mode.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        recover.setText(text("忘记密码"));
        recover.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mode.setMinHeight(dp(cnHeight(24)));
        recover.setMinHeight(dp(cnHeight(24)));
        cnActions.addView(mode, new LinearLayout.LayoutParams(0,
            narrowAgreement ? LinearLayout.LayoutParams.WRAP_CONTENT : dp(24), 1));
        cnActions.addView(recover, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            narrowAgreement ? LinearLayout.LayoutParams.WRAP_CONTENT : dp(24)));
        cnAdd(cnActions, narrowAgreement ? LinearLayout.LayoutParams.WRAP_CONTENT : 24, 6);
        cnButtons.addView(submit, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, dp(cnHeight(44))));
        cnAdd(cnButtons, 44, 8);
      }
      // Estimated one-line width: the checkbox text, plus 28dp for the box and padding, plus the
      // link texts. Above 245dp, or with the narrow flag, the links stack under the checkbox.
      float agreementWidth = terms.getPaint().measureText(terms.getText().toString()) + dp(28) +
          cnDocument.getPaint().measureText(cnDocument.getText().toString()) +
          (cnPrivacy == null ? 0 : cnPrivacy.getPaint().measureText(cnPrivacy.getText().toString()));
      boolean agreementStacked = narrowAgreement || agreementWidth > dp(245);
      cnAgreement.setOrientation(agreementStacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
      cnAgreement.addView(terms, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, dp(cnHeight(22))));
      LinearLayout links = cnAgreement;
      if (agreementStacked) {
        links = new LinearLayout(theme);
        links.setOrientation(LinearLayout.VERTICAL);
        links.setGravity(Gravity.CENTER_VERTICAL);
        cnAgreement.addView(links, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      }
      links.addView(cnDocument, new LinearLayout.LayoutParams(
          agreementStacked ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
          agreementStacked ? LinearLayout.LayoutParams.WRAP_CONTENT : dp(22)));
      if (cnPrivacy != null) {
        links.addView(cnPrivacy, new LinearLayout.LayoutParams(
            agreementStacked ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
            agreementStacked ? LinearLayout.LayoutParams.WRAP_CONTENT : dp(22)));
      }
      cnDetach(cnAgreement);
      // The agreement goes just above the main button: above submit in the quick and form layouts,
      // otherwise above the button row. max turns a missing child's -1 into 0.
      int agreementIndex = body.indexOfChild(quickMode || registering || smsLogging ? submit : cnButtons);
      body.addView(cnAgreement, Math.max(0, agreementIndex), row(LinearLayout.LayoutParams.WRAP_CONTENT, 10));
      cnAdd(status, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
      // Outside quick mode, the method icons share equal cells in one row. The SMS icon comes
      // first on phone-SMS surfaces in the default form, then every social button, including
      // domestic ones revealed later. An empty row is left out.
      if (!quickMode) {
        LinearLayout methods = new LinearLayout(theme);
        methods.setTag("account-method-icons");
        methods.setGravity(Gravity.CENTER);
        List<Button> methodViews = new ArrayList<Button>();
        if (cnSurface && !smsLogging && !registering) {
          configureMethodIcon(smsMode, "sms");
          smsMode.setVisibility(View.VISIBLE);
          methodViews.add(smsMode);
        }
        methodViews.addAll(socialButtons);
        for (Button method : methodViews) {
          cnDetach(method);
          FrameLayout cell = new FrameLayout(theme);
          cell.addView(method, new FrameLayout.LayoutParams(dp(48), dp(52), Gravity.CENTER));
          methods.addView(cell, new LinearLayout.LayoutParams(0, dp(56), 1));
        }
        if (!methodViews.isEmpty()) cnAdd(methods, 56, 8);
      }
      alternatives.setVisibility(View.GONE);
      body.requestLayout();
      card.requestLayout();
      resizeWindow();
    }

    /**
     * Fills the password only when remember is ticked and the account matches the remembered login
     * exactly.
     */
    void restoreRememberedPassword(String account) {
      JSONObject remembered = store.remembered();
      if (!remember.isChecked() || remembered == null ||
          !account.equals(remembered.optString("login"))) return;
      password.setText(remembered.optString("password"));
    }

    /**
     * Lists stored accounts plus a final clear-history entry. It is ignored while busy, and a
     * toast replaces the list when there are none.
     */
    void showAccountHistory() {
      if (busy) return;
      final JSONArray history = store.accounts();
      if (history.length() == 0) {
        Toast.makeText(host, text("暂无登录账号记录"), Toast.LENGTH_SHORT).show();
        return;
      }
      String[] items = new String[history.length() + 1];
      for (int i = 0; i < history.length(); i++) items[i] = history.optString(i);
      items[history.length()] = text("清除账号记录");
      AlertDialog choices = new AlertDialog.Builder(theme)
          .setTitle(text("账号记录"))
          .setItems(items, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int index) {
              // The extra last entry clears the stored history and leaves the field as it is.
              if (index == history.length()) {
                store.clearAccounts();
                return;
              }
              // Picking an account leaves SMS mode first. Setting the text then runs the account
              // watcher, which refills a remembered password and syncs the terms box.
              if (smsLogging) setMode(false);
              login.setText(items[index]);
              login.setSelection(login.length());
            }
          }).show();
      // The chooser window is marked secure like the main dialog, which keeps the account list out
      // of screenshots.
      choices.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Rounds to whole pixels: dp(38) at density 2.75 is 104.5, which rounds to 105.
     */
    int dp(int value) {
      return Math.round(value * host.getResources().getDisplayMetrics().density);
    }


    /**
     * Full-width row params. Non-negative heights are in dp; negative values are layout constants
     * and pass through unchanged.
     */
    LinearLayout.LayoutParams row(int height, int topDp) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, height >= 0 ? dp(height) : height);
      params.topMargin = dp(topDp);
      return params;
    }

    /**
     * Loads a PNG from the "unified-cn-login" assets folder, scales it to a sizeDp square and tags
     * it with the screen density. The source bitmap is recycled only when scaling made a new one.
     * Any failure, including a file that cannot be decoded, becomes IllegalStateException.
     */
    Drawable asset(String name, int sizeDp) {
      try {
        java.io.InputStream input = host.getAssets().open("unified-cn-login/" + name);
        try {
          Bitmap source = BitmapFactory.decodeStream(input);
          if (source == null) throw new IllegalStateException();
          Bitmap scaled = Bitmap.createScaledBitmap(source, dp(sizeDp), dp(sizeDp), true);
          if (scaled != source) source.recycle();
          scaled.setDensity(host.getResources().getDisplayMetrics().densityDpi);
          return new BitmapDrawable(host.getResources(), scaled);
        } finally { input.close(); }
      } catch (Exception ignored) { throw new IllegalStateException("account_ui_asset_unavailable"); }
    }

    ImageButton icon(String asset, String label) {
      ImageButton button = new ImageButton(theme);
      button.setImageDrawable(asset(asset, 18));
      button.setScaleType(ImageView.ScaleType.CENTER);
      button.setContentDescription(text(label));
      NativeAccountUiCompat.tooltip(button, text(label));
      button.setPadding(0, 0, 0, 0);
      button.setBackgroundColor(Color.TRANSPARENT);
      return button;
    }

    /**
     * Places an 18dp icon 10dp in from the start, with the field starting at 38dp so text begins
     * after the icon.
     */
    FrameLayout inputRow(EditText field, String asset) {
      FrameLayout row = new FrameLayout(theme);
      ImageView image = new ImageView(theme);
      image.setImageDrawable(asset(asset, 18));
      FrameLayout.LayoutParams iconLayout =
          new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.START | Gravity.CENTER_VERTICAL);
      iconLayout.leftMargin = dp(10);
      row.addView(image, iconLayout);
      FrameLayout.LayoutParams fieldLayout = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      fieldLayout.leftMargin = dp(38);
      row.addView(field, fieldLayout);
      return row;
    }

    /**
     * End-aligned 38×40dp slot used for the clear and eye icons.
     */
    void addEnd(FrameLayout row, View view) {
      row.addView(view, new FrameLayout.LayoutParams(dp(38), dp(40), Gravity.END | Gravity.CENTER_VERTICAL));
    }

    View divider() {
      View line = new View(theme);
      line.setBackgroundColor(Color.rgb(239, 240, 244));
      return line;
    }

    CheckBox checkBox(String label, String tag) {
      CheckBox checkBox = new CheckBox(theme) {
        // Adds 7dp between the custom box image and the label.
        @Override public int getCompoundPaddingLeft() {
          return super.getCompoundPaddingLeft() + dp(7);
        }
      };
      checkBox.setText(text(label)); checkBox.setTag(tag); checkBox.setTextSize(12);
      checkBox.setTextColor(Color.rgb(51, 51, 51));
      checkBox.setPadding(0, 0, dp(4), 0);
      checkBox.setMinWidth(0); checkBox.setMinHeight(0);
      // Checked and unchecked images replace the theme's box, and tinting is turned off so they
      // keep their own colors.
      StateListDrawable button = new StateListDrawable();
      button.addState(new int[]{android.R.attr.state_checked}, asset("mch_register_selected.png", 18));
      button.addState(new int[]{}, asset("mch_register_unselected.png", 18));
      checkBox.setButtonDrawable(button);
      checkBox.setButtonTintList(null);
      return checkBox;
    }

    EditText input(String hint, String tag, boolean password, int maxLength) {
      EditText field = new EditText(theme);
      field.setHint(text(hint)); field.setTag(tag); field.setSingleLine(true);
      field.setTextSize(14); field.setMinHeight(0);
      field.setTextColor(Color.rgb(140, 140, 142));
      field.setHintTextColor(Color.rgb(191, 191, 194));
      field.setPadding(dp(10), 0, dp(40), 0);
      field.setBackgroundColor(Color.TRANSPARENT);
      // Non-password fields use the visible-password variation. The eye toggle compares against
      // the masked variation to tell which state it is in.
      field.setInputType(InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD
          : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
      // Turns off fullscreen and extracted editing, so the field stays inside the dialog while
      // typing in landscape.
      field.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN |
          EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      // Turns off autofill for every field through the compat helper; the length filter then
      // enforces maxLength.
      NativeAccountUiCompat.disableAutofill(field);
      field.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
      return field;
    }

    Button button(String label, String tag) {
      Button button = new Button(theme);
      button.setTextColor(Color.rgb(0, 115, 255));
      button.setTextSize(12);
      button.setText(text(label)); button.setTag(tag);
      button.setAllCaps(false);
      button.setMinHeight(0); button.setMinimumHeight(0);
      button.setMinWidth(0); button.setMinimumWidth(0);
      button.setPadding(0, 0, 0, 0);
      button.setBackgroundColor(Color.TRANSPARENT);
      return button;
    }

    /**
     * Heading for quick mode: fixed labels for SMS and password, otherwise the provider name
     * followed by the login label.
     */
    String methodLabel(String method) {
      if ("sms".equals(method)) return text("手机号登录");
      if ("password".equals(method)) return text("账号登录");
      return providerName(method) + " · " + text("登录");
    }

    void configureMethodIcon(Button button, String method) {
      button.setText("sms".equals(method) ? text("短信") : providerName(method));
      button.setTextSize(11);
      button.setTextColor(Color.rgb(80, 85, 95));
      button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      button.setSingleLine(true);
      button.setEllipsize(android.text.TextUtils.TruncateAt.END);
      button.setContentDescription(methodLabel(method));
      NativeAccountUiCompat.tooltip(button, methodLabel(method));
      LayerDrawable layers = new LayerDrawable(new Drawable[] {methodIcon(method)});
      layers.setLayerInset(0, dp(11), dp(4), dp(11), dp(22));
      button.setBackground(layers);
      button.setPadding(0, 0, 0, 0);
    }

    /**
     * SMS uses the platform chat icon and domestic providers get a colored 26dp circle. Other
     * providers get an asset image, and any unlisted name falls back to the last asset.
     */
    Drawable methodIcon(String method) {
      if ("sms".equals(method)) {
        return host.getResources().getDrawable(android.R.drawable.sym_action_chat, host.getTheme());
      }
      if (domesticProvider(method)) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor("wechat".equals(method) ? Color.rgb(7, 193, 96) :
            "qq".equals(method) ? Color.rgb(18, 183, 245) : Color.rgb(255, 122, 0));
        shape.setSize(dp(26), dp(26));
        return shape;
      }
      return asset("google".equals(method) ? "google-g.png" :
          "kakao".equals(method) ? "kakao-symbol.png" :
          "facebook".equals(method) ? "facebook-login.png" :
          "apple".equals(method) ? "apple-login.png" : "taptap-icon.png", 26);
    }

    /**
     * Display name for a provider id. Ids not listed fall through to "TapTap".
     */
    String providerName(String provider) {
      return "wechat".equals(provider) ? "微信" : "qq".equals(provider) ? "QQ" :
          "shanyan".equals(provider) ? "本机号码" : "google".equals(provider) ? "Google" :
          "facebook".equals(provider) ? "Facebook" : "kakao".equals(provider) ? "Kakao" :
          "apple".equals(provider) ? "Apple" : "TapTap";
    }

    Button socialButton(String provider) {
      Button button = button("登录", "account-social-" + provider);
      configureMethodIcon(button, provider);
      return button;
    }

    /**
     * Runs only while the dialog is showing. The visible frame of the host window sets the limits,
     * and the full display size is used when the frame is empty.
     */
    void resizeWindow() {
      if (!dialog.isShowing() || dialog.getWindow() == null) return;
      Rect visible = new Rect();
      host.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
      DisplayMetrics metrics = host.getResources().getDisplayMetrics();
      int visibleWidth = visible.width() > 0 ? visible.width() : metrics.widthPixels;
      int visibleHeight = visible.height() > 0 ? visible.height() : metrics.heightPixels;
      // Compact layout: fixed width, height wraps the card unless it overflows the screen.
      if (cnAccountRow != null || registrationPresentationMounted) {
        // Example: at density 3 with a 1080px visible width, the compact width is min(855, 1008) =
        // 855px. The height becomes the visible height minus 24dp only when the measured card is
        // taller than that.
        int width = Math.min(dp(registrationPresentationMounted ? 360 : 285),
            Math.max(1, visibleWidth - dp(24)));
        int maxHeight = Math.max(1, visibleHeight - dp(24));
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = card.getMeasuredHeight() > maxHeight ? maxHeight :
            ViewGroup.LayoutParams.WRAP_CONTENT;
        // This runs from a layout listener, so unchanged sizes return here instead of setting the
        // layout on every pass.
        if (width == windowWidth && height == windowHeight) return;
        windowWidth = width;
        windowHeight = height;
        dialog.getWindow().setLayout(width, height);
        return;
      }
      // Fallback sizing: landscape when the display is wider than tall and at least 500dp is
      // visible. Landscape allows up to 620×320dp with body and alternatives side by side;
      // portrait allows up to 360×520dp, stacked. Floors of 240dp and 120dp apply below the caps.
      boolean landscape = metrics.widthPixels > metrics.heightPixels && visibleWidth >= dp(500);
      int targetWidth = Math.min(dp(landscape ? 620 : 360), Math.max(dp(240), visibleWidth - dp(24)));
      int targetHeight = Math.min(dp(landscape ? 320 : 520), Math.max(dp(120), visibleHeight - dp(24)));
      if (targetWidth == windowWidth && targetHeight == windowHeight) return;
      windowWidth = targetWidth;
      windowHeight = targetHeight;
      card.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
      body.setLayoutParams(new LinearLayout.LayoutParams(
          landscape ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
          landscape ? 1 : 0));
      alternatives.setLayoutParams(new LinearLayout.LayoutParams(
          landscape ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
          landscape ? 1 : 0));
      dialog.getWindow().setLayout(targetWidth, targetHeight);
    }

    /**
     * The dialog is shown first because the window settings below need its window to exist.
     * FLAG_SECURE keeps the form out of screenshots, the transparent background leaves only the
     * card's views drawn, and the window resizes for the keyboard. The listener is removed before
     * it is added, so calling show twice does not register it twice.
     */
    void show() {
      dialog.show();
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.getWindow().setDimAmount(0.48F);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      host.getWindow().getDecorView().getViewTreeObserver()
          .removeOnGlobalLayoutListener(windowLayout);
      host.getWindow().getDecorView().getViewTreeObserver()
          .addOnGlobalLayoutListener(windowLayout);
      resizeWindow();
    }

    /**
     * Picks the first screen from stored state. A remembered social provider opens the quick
     * layout for it. With no saved session, no remembered password and no password or SMS last
     * method, the plain form opens. Anything else opens the quick layout for password or SMS.
     * Domestic providers are requested once the dialog is visible.
     */
    void start() {
      config.refreshLanguageCache();
      JSONObject saved = store.quickSession();
      JSONObject last = store.lastMethod();
      String lastMethod = last == null ? "" : last.optString("method");
      if (Arrays.asList(socialProviders).contains(lastMethod)) {
        login.setText(last.optString("login"));
        rememberedMethod = lastMethod;
        rememberedChoice = true;
        changing = true;
        // Synced under changing so this check writes nothing to the store.
        terms.setChecked(store.termsAccepted(login.getText().toString()));
        changing = false;
        renderCnOriginalLayout();
      } else if (saved == null && !"password".equals(lastMethod) &&
          !"sms".equals(lastMethod) && store.remembered() == null) {
        show();
        if (!domesticPackaged.isEmpty() && surface.phoneSms) revealDomesticProviders();
        return;
      } else {
        if (last != null) login.setText(last.optString("login"));
        else if (saved != null) login.setText(saved.optString("login"));
        // An empty last method becomes "password" when a password is remembered and "sms"
        // otherwise. Any value other than those two becomes "password", for example a social
        // provider that is no longer offered.
        rememberedMethod = lastMethod.isEmpty() ? (store.remembered() != null ? "password" : "sms") : lastMethod;
        if (!Arrays.asList("password", "sms").contains(rememberedMethod)) rememberedMethod = "password";
        smsLogging = "sms".equals(rememberedMethod);
        savedQuickSession = saved;
        rememberedChoice = true;
        showSavedSmsChoice();
      }
      show();
      if (!domesticPackaged.isEmpty() && surface.phoneSms) revealDomesticProviders();
    }

    /**
     * Appends the button when before is null or no longer a child of target; otherwise inserts it
     * just before that view.
     */
    void addSocialButton(final String provider, LinearLayout target, FrameLayout before) {
      Button button = socialButton(provider);
      socialButtons.add(button);
      if (before == null) target.addView(button, row(44, 6));
      else {
        int index = target.indexOfChild(before);
        target.addView(button, index < 0 ? target.getChildCount() : index, row(44, 6));
      }
      button.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View ignored) { socialLogin(provider); }
      });
    }

    // Shows packaged domestic providers only when the server reports a matching app id.
    void revealDomesticProviders() {
      // Collects the plug-in's packaged app id for each waiting provider. Without a plug-in the
      // ids are empty, fail validation, and nothing is shown.
      final String[] packaged = domesticPackaged.toArray(new String[0]);
      final String[] appIds = new String[packaged.length];
      for (int i = 0; i < packaged.length; i++)
        appIds[i] = social == null ? "" : social.packagedAppId(packaged[i]);
      // The capability request runs on the worker. Any failure, a malformed response included,
      // gives an empty list.
      try { worker.execute(new Runnable() { public void run() {
        String[] visible;
        try {
          JSONObject data = client.request(new JSONObject()
              .put("operation", "cn_domestic_capabilities")
              .put("body", new JSONObject().put("distribution_id", config.distributionId)))
              .getJSONObject("body").getJSONObject("data");
          JSONArray providers = data.getJSONArray("providers");
          String[] remote = new String[providers.length()];
          String[] remoteAppIds = new String[providers.length()];
          for (int i = 0; i < providers.length(); i++) {
            JSONObject entry = providers.getJSONObject(i);
            remote[i] = entry.optString("provider");
            remoteAppIds[i] = entry.optString("app_id");
          }
          visible = domesticLoginVisible(config.market, packaged, appIds,
              remote, remoteAppIds);
        } catch (Exception ignored) { visible = new String[0]; }
        final String[] result = visible;
        main.post(new Runnable() { public void run() {
          // The new buttons join the method icons when the form is rendered again. A failed
          // capability request shows none.
          if (cancelled() || host.isFinishing() || host.isDestroyed() ||
              feedbackSlot == null) return;
          for (String provider : result) addSocialButton(provider, alternatives, feedbackSlot);
          if (result.length > 0) renderCnOriginalLayout();
        }});
      }});
      } catch (java.util.concurrent.RejectedExecutionException ignored) {}
    }

    /**
     * Hides the code row, clears the status line and redraws the quick layout.
     */
    void showSavedSmsChoice() {
      smsRow.setVisibility(View.GONE);
      status.setText("");
      renderCnOriginalLayout();
    }

    /**
     * Resumes a saved quick session. It refreshes with the stored refresh token, stores the new
     * session as the quick session and, when a privacy document is configured, requires every
     * consent document to be accepted. On the main thread the result is delivered, or the saved
     * choice is kept for a retry, or the session is revoked and the full form returns.
     */
    void resumeQuickSession(final JSONObject session) {
      busy(true);
      if (cancelled()) return;
      status.setText(text("正在登录"));
      try { worker.execute(new Runnable() { public void run() {
        JSONObject credential = null;
        String code = null;
        boolean quickSessionStored = false;
        try {
          credential = NativeAccountResponses.session(client.request(new JSONObject()
              .put("operation", "refresh")
              .put("body", new JSONObject().put("refresh_token", session.getString("refresh_token")))),
              config);
          if (cancelled()) throw new NativeAccountHttpClient.Failure("account_login_cancelled");
          quickSessionStored = rememberQuickChoice(session.getString("login"), credential);
          if (policy.privacyUrl != null) {
            JSONObject consentStatus = consentRequest("consent_status", new JSONObject(),
                credential.getString("access_token"));
            JSONArray documents = consentStatus.getJSONArray("documents");
            // login_consent is attached only on phone-SMS surfaces with native CN creation, and
            // only when the application id is not the literal YOUR_APPLICATION_ID.
            if (surface.phoneSms && config.nativeCnCreation && !"YOUR_APPLICATION_ID".equals(config.applicationId))
              credential.put("login_consent", consentStatus);
            for (int i = 0; i < documents.length(); i++)
              if (!documents.getJSONObject(i).getBoolean("accepted"))
                throw new NativeAccountHttpClient.Failure("player_consent_required");
          }
          if (cancelled()) throw new NativeAccountHttpClient.Failure("account_login_cancelled");
        } catch (NativeAccountHttpClient.Failure error) {
          code = error.code;
        } catch (Exception unexpected) {
          Log.w("NativeLoginPersistence", "stage=authoritative_refresh exception=" + unexpected.getClass().getSimpleName());
          code = "account_response_invalid";
        }
        final JSONObject result = credential;
        final String error = code;
        final boolean recorded = quickSessionStored;
        main.post(new Runnable() { public void run() {
          // A session obtained after cancellation, or while the activity is closing, is revoked
          // with a logout instead of simply being dropped.
          if (cancelled() || host.isFinishing() || host.isDestroyed()) {
            if (result != null) revoke(result);
            return;
          }
          busy(false);
          if (error == null) finish(result, null);
          else if (result == null && "account_refresh_not_sent".equals(error)) {
            // For account_refresh_not_sent with no new session, the saved session is put back and
            // the quick layout shows the error.
            savedQuickSession = session;
            showSavedSmsChoice();
            status.setText(message(error));
          } else if (result != null && recorded && quickSessionRetryable(error) &&
              (savedQuickSession = store.quickSession()) != null) {
            // Reached after a network, 429 or 5xx failure when the refreshed session was stored
            // and the store still holds one. Quick mode then stays, using that stored session.
            showSavedSmsChoice();
            status.setText(message(error));
          } else {
            // Otherwise the session is revoked and the quick choice dropped. A password choice
            // then submits the form as filled, while SMS and registration wait for a new code.
            if (result != null) revoke(result);
            if (fallbackFromQuickSession()) submit();
          }
        }});
      }});
      } catch (java.util.concurrent.RejectedExecutionException ignored) {
        // If the executor refuses the task, the form is shown again with a busy message and no
        // refresh is sent.
        busy(false); show(); status.setText(text("请求繁忙，请稍后重试"));
      }
    }

    /**
     * Drops the stored and offered quick session and returns to the full form. It returns true
     * when the caller may continue with a password submit, and false in SMS or registration mode,
     * which needs a new code.
     */
    boolean fallbackFromQuickSession() {
      store.forgetQuickSession();
      savedQuickSession = null;
      rememberedChoice = false;
      smsRow.setVisibility(smsLogging || registering ? View.VISIBLE : View.GONE);
      renderCnOriginalLayout();
      if (smsLogging || registering) {
        status.setText(text("登录状态已失效，请重新获取验证码"));
        return false;
      }
      status.setText("");
      return true;
    }

    void registrationPresentationFailed(Throwable error) {
      Log.w("NativeRegistrationPresentation", "exception=" + error.getClass().getSimpleName());
      if (!completed.get()) finish(null, "account_login_cancelled");
    }

    /**
     * leave runs when a presentation is mounted now, or on success when one was entered earlier
     * and has since unmounted. The flags are cleared before leave is called.
     */
    void leaveRegistrationPresentation(boolean success) {
      boolean shouldLeave = registrationPresentationMounted || (success && registrationPresentationUsed);
      registrationPresentationMounted = false;
      if (success) registrationPresentationUsed = false;
      if (!shouldLeave) return;
      try { NativeAccountLoginUi.this.registrationPresentation.leave(success); }
      catch (Throwable error) { registrationPresentationFailed(error); }
    }

    /**
     * Entered only for non-email registration, on surfaces with generated accounts, with a
     * presentation set. The flags are set first so that active() is already true inside enter.
     */
    void enterRegistrationPresentation() {
      if (!registering || emailRegistering || !surface.generatedAccountRegistration ||
          NativeAccountLoginUi.this.registrationPresentation == null) return;
      registrationPresentationMounted = true;
      registrationPresentationUsed = true;
      try { NativeAccountLoginUi.this.registrationPresentation.enter(new RegistrationForm() {
        public LinearLayout card() { return card; }
        public LinearLayout body() { return body; }
        public LinearLayout alternatives() { return alternatives; }
        public View find(String tag) { return card.findViewWithTag(tag); }
        public boolean active() {
          return active == Screen.this && !cancelled() && registering &&
              registrationPresentationMounted;
        }
        public boolean busy() { return busy; }
        public void generated(char[] account, char[] password) {
          // Fills under changing so the terms, remember and password listeners write nothing.
          // Terms and remember end unticked, so the user must tick them again.
          if (!active() || busy()) throw new IllegalStateException("account_registration_form_inactive");
          changing = true;
          try {
            login.setText(account, 0, account.length);
            Screen.this.password.setText(password, 0, password.length);
            confirmation.setText("");
            terms.setChecked(false);
            remember.setChecked(false);
            savedQuickSession = null;
          } finally { changing = false; }
        }
      }); } catch (Throwable error) { registrationPresentationFailed(error); }
    }

    /**
     * Registration defaults to the email kind on surfaces that support it.
     */
    void setMode(boolean registering) {
      setMode(registering, registering && surface.emailRegistration);
    }

    void setMode(boolean registering, boolean emailRegistration) {
      // Ignored while busy or cancelled. Leaving a mounted presentation can fail and finish the
      // screen, so cancellation is checked again before any state changes.
      if (busy || cancelled()) return;
      rememberedChoice = false;
      rememberedMethod = "";
      leaveRegistrationPresentation(false);
      if (cancelled()) return;
      savedQuickSession = null;
      this.registering = registering;
      // Email registration needs all three: registering, the caller asking for it, and surface
      // support.
      emailRegistering = registering && emailRegistration && surface.emailRegistration;
      smsLogging = false;
      confirmation.setText("");
      password.setText("");
      smsLoginKey = "";
      smsIssueKey = "";
      passwordRow.setVisibility(View.VISIBLE);
      passwordDivider.setVisibility(View.VISIBLE);
      smsMode.setText(text("短信验证码登录"));
      stopSmsCooldown();
      refreshSmsSend();
      smsCode.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
      smsCode.setHint(text(emailRegistering ? "6位邮箱验证码" : "6位验证码"));
      smsCode.setText("");
      smsChallenge = "";
      smsExpires = 0;
      confirmationRow.setVisibility(registering ? View.VISIBLE : View.GONE);
      confirmationDivider.setVisibility(registering ? View.VISIBLE : View.GONE);
      remember.setVisibility(registering ? View.GONE : View.VISIBLE);
      smsRow.setVisibility(registering && (surface.phoneSms || emailRegistering) ?
          View.VISIBLE : View.GONE);
      login.setHint(text(emailRegistering ? "邮箱" : (registering && surface.phoneSms ? "手机号" : surface.accountHint)));
      login.setInputType(emailRegistering ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) :
          (registering && surface.phoneSms ? InputType.TYPE_CLASS_PHONE :
              (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)));
      submit.setText(text(registering ? "注册" : "登录"));
      mode.setText(text(registering ? "返回账号登录" : "没有账号？去注册>"));
      status.setText("");
      if (!registering) restoreRememberedPassword(login.getText().toString());
      renderCnOriginalLayout();
      enterRegistrationPresentation();
      resizeWindow();
    }

    /**
     * Toggles SMS login. Entering resets through setMode(false) and then switches the fields. If
     * the saved quick session belongs to the typed number, the quick choice is offered instead of
     * asking for a code.
     */
    void setSmsMode() {
      if (busy || !surface.phoneSms) return;
      if (smsLogging) { setMode(false); return; }
      setMode(false);
      smsLogging = true;
      status.setText(text("未注册手机号验证后自动注册，30天内免验证码登录"));
      passwordRow.setVisibility(View.GONE);
      passwordDivider.setVisibility(View.GONE);
      remember.setVisibility(View.GONE);
      smsRow.setVisibility(View.VISIBLE);
      login.setHint(text("手机号"));
      smsMode.setText(text("返回密码登录"));
      login.setInputType(InputType.TYPE_CLASS_PHONE);
      JSONObject session = store.quickSession();
      if (session != null && session.optString("login").equals(login.getText().toString())) {
        savedQuickSession = session;
        showSavedSmsChoice();
      }
      renderCnOriginalLayout();
    }

    void busy(boolean isBusy) {
      busy(isBusy, false);
    }

    /**
     * Enables or disables every control together, and makes the dialog uncancelable while busy so
     * back cannot dismiss it during a request. It overwrites the status text, so callers set their
     * own message after busy(false). With tolerateViewFailure, a failing presentation is only
     * unmounted and logged, so a finished login is not turned into a cancellation.
     */
    void busy(boolean isBusy, boolean tolerateViewFailure) {
      if (cnSwitchAccount != null) cnSwitchAccount.setEnabled(!isBusy);
      recover.setEnabled(!isBusy);
      for (Button social : socialButtons) social.setEnabled(!isBusy);
      busy = isBusy;
      submit.setEnabled(!isBusy); mode.setEnabled(!isBusy); login.setEnabled(!isBusy);
      password.setEnabled(!isBusy); confirmation.setEnabled(!isBusy);
      remember.setEnabled(!isBusy); terms.setEnabled(!isBusy);
      eye.setEnabled(!isBusy); clearAccount.setEnabled(!isBusy);
      accountHistory.setEnabled(!isBusy); dialog.setCancelable(!isBusy); smsCode.setEnabled(!isBusy);
      refreshSmsSend(); smsMode.setEnabled(!isBusy); registrationKind.setEnabled(!isBusy);
      status.setText(text(isBusy ? "请稍候" : ""));
      if (registrationPresentationMounted) {
        try { NativeAccountLoginUi.this.registrationPresentation.busy(isBusy); }
        catch (Throwable error) {
          if (tolerateViewFailure) {
            registrationPresentationMounted = false;
            Log.w("NativeRegistrationPresentation", "exception=" + error.getClass().getSimpleName());
          } else registrationPresentationFailed(error);
        }
      }
    }

    /**
     * Chooses the action before any request. A remembered social choice goes to socialLogin, and a
     * remembered password or SMS choice without a saved session falls back to the form. A saved
     * quick session for the typed account is resumed if the store still holds the same session id.
     * Otherwise the inputs are checked, one request is built and the worker sends it.
     */
    void submit() {
      if (busy || cancelled()) return;
      if (rememberedChoice && Arrays.asList(socialProviders).contains(rememberedMethod)) {
        socialLogin(rememberedMethod); return;
      }
      if (rememberedChoice && savedQuickSession == null) {
        String method = rememberedMethod;
        rememberedChoice = false;
        // A remembered SMS choice without a session needs a fresh code. smsLogging is reset first
        // so setSmsMode enters SMS mode instead of leaving it.
        if ("sms".equals(method)) { smsLogging = false; setSmsMode(); status.setText(text("登录状态已失效，请重新获取验证码")); return; }
        restoreRememberedPassword(login.getText().toString());
        if (password.length() == 0) { setMode(false); status.setText(text("登录已失效，请重新登录")); return; }
      }
      final String account = login.getText().toString();
      final String secret = password.getText().toString();
      if (savedQuickSession != null &&
          account.equals(savedQuickSession.optString("login"))) {
        if (!terms.isChecked()) {
          status.setText(text("请先勾选同意用户协议")); return;
        }
        JSONObject available = store.quickSession();
        if (available != null && account.equals(available.optString("login")) &&
            available.optString("session_id")
                .equals(savedQuickSession.optString("session_id"))) {
          resumeQuickSession(available); return;
        }
        // The store no longer holds the same session, so the screen falls back; only password
        // login continues from here.
        if (!fallbackFromQuickSession()) return;
      }
      if (account.length() == 0 || (!smsLogging && secret.length() == 0)) {
        status.setText(text(smsLogging ? "请输入手机号和验证码" : "请输入账号和密码")); return;
      }
      if (!terms.isChecked()) {
        status.setText(text("请先勾选同意用户协议")); return;
      }
      // Registration checks: an email shape, or an account of 3 to 64 characters that starts with
      // a letter or digit and continues with letters, digits, dots, underscores or hyphens. The
      // password must be 8 to 128 code points with no control characters. For example, "ab" is too
      // short, and a password containing a tab fails.
      if (registering && ((emailRegistering ? !NativeAccountHttpClient.validRegistrationEmail(account) :
          !account.matches("[A-Za-z0-9][A-Za-z0-9._-]{2,63}")) ||
          secret.codePointCount(0, secret.length()) < 8 ||
          secret.codePointCount(0, secret.length()) > 128 ||
          secret.matches("(?s).*[\\x00-\\x1f\\x7f].*"))) {
        status.setText(text(emailRegistering ? "请输入有效邮箱，密码需为8至128位" :
            "账号需为3至64位字母、数字或 ._-，密码需为8至128位")); return;
      }
      // A mounted presentation fills the password itself, so no confirmation is needed there.
      if (registering && !registrationPresentationMounted && !secret.equals(confirmation.getText().toString())) {
        status.setText(text("两次输入的密码不一致")); return;
      }
      if (registering && emailRegistering && (smsChallenge.isEmpty() || smsExpires <= System.currentTimeMillis() ||
          !smsCode.getText().toString().matches("[0-9]{6}"))) {
        status.setText(text("请获取并输入有效的6位邮箱验证码")); return;
      }
      final boolean registerSms = registering && surface.phoneSms;
      final boolean registerEmail = registering && emailRegistering;
      final boolean quickSms = smsLogging;
      // SMS forms need an 11-digit mobile number starting 13 to 19, an unexpired challenge and a
      // six-digit code.
      if ((registerSms || quickSms) &&
          (!account.matches("1[3-9][0-9]{9}") || smsChallenge.length() == 0 ||
          smsExpires <= System.currentTimeMillis() ||
          !smsCode.getText().toString().matches("[0-9]{6}"))) {
        status.setText(text("请输入手机号并获取有效的6位验证码")); return;
      }
      final boolean registering = this.registering;
      final boolean generatedRegistration = registering && registrationPresentationMounted;
      // A password is remembered only for password login with remember ticked, and in registration
      // only when a generated account is mounted and the remember box is on screen.
      final boolean rememberChoice = !quickSms && remember.isChecked() && (!registering ||
          (generatedRegistration && remember.isShown()));
      final JSONObject request;
      try {
        JSONObject body = new JSONObject().put("login", account).put("password", secret)
            .put("distribution_id", config.distributionId);
        // SMS and email bodies replace login with the phone or email, the challenge id and the
        // code. SMS login also drops the password.
        if (registerSms || quickSms) {
          body.remove("login");
          body.put("phone", account).put("challenge_id", smsChallenge)
              .put("sms_code", smsCode.getText().toString());
        }
        if (registerEmail) {
          body.remove("login");
          body.put("email", account).put("challenge_id", smsChallenge)
              .put("code", smsCode.getText().toString());
        }
        if (quickSms) body.remove("password");
        // Operation by mode: SMS login, phone registration, email registration, account
        // registration, else password login.
        String operation = quickSms ? "login_sms_login" : registerSms ? "registration_sms_register" :
            registerEmail ? "registration_email_register" : registering ? "register" : "password";
        request = new JSONObject().put("operation", operation).put("body", body);
        if (quickSms) {
          // The same key is reused if the user submits again after a failure, until the account or
          // mode changes.
          if (smsLoginKey.length() == 0) smsLoginKey = "sms_login_" + UUID.randomUUID();
          request.put("registrationKey", smsLoginKey);
        }
        // Only login requests carry the client version. A registration gets it on its follow-up
        // password login.
        if (!registering) body.put("client_version", config.clientVersion);
      } catch (Exception failure) {
        status.setText(text("暂时无法登录，请重试"));
        return;
      }
      // The observer is told before the form locks.
      notifyLoginAction(Screen.this, request.optString("operation"));
      busy(true);
      if (cancelled()) return;
      try {
        worker.execute(new Runnable() { public void run() {
          String error = null; JSONObject session = null; boolean registered = false;
          boolean recorded = false; boolean remembered = false;
          try {
            if (cancelled()) throw new NativeAccountHttpClient.Failure("account_login_cancelled");
            // The registration key is tied to the submitted credentials so retries stay idempotent.
            if (registering) {
              // The store is asked for a key for the account and a string made of the secret plus,
              // for SMS or email, the challenge id and code. A retry with identical inputs passes
              // the same arguments.
              request.put("registrationKey", store.registrationKey(account,
                  registerSms || registerEmail ? secret + ":" + request.getJSONObject("body").getString("challenge_id") + ":" +
                      request.getJSONObject("body").getString(registerEmail ? "code" : "sms_code") : secret));
            }
            // Global-market generated accounts first send a guest registration with the device's
            // ANDROID_ID and the same key. An id that is not 8 to 128 letters, digits, underscores
            // or hyphens fails with account_fields_invalid.
            if (registering && "global".equals(config.market) && registrationPresentationMounted) {
              String deviceId = Settings.Secure.getString(host.getContentResolver(),
                  Settings.Secure.ANDROID_ID);
              if (deviceId == null || !deviceId.matches("[A-Za-z0-9_-]{8,128}"))
                throw new NativeAccountHttpClient.Failure("account_fields_invalid");
              client.request(new JSONObject().put("operation", "guest_registration")
                  .put("registrationKey", request.getString("registrationKey"))
                  .put("body", new JSONObject().put("device_id", deviceId)
                      .put("platform", "android")
                      .put("distribution_id", config.distributionId)));
            }
            JSONObject response = client.request(request);
            String registeredAccountId = null;
            if (registering) {
              // After registration the response is checked and the new account id kept, the key is
              // marked complete, and a password login fetches the session. That session must name
              // the same account id.
              NativeAccountResponses.registration(response, config);
              registeredAccountId = response.getJSONObject("body")
                  .getJSONObject("data").getString("player_account_id");
              registered = true;
              store.registrationComplete(request.getString("registrationKey"));
              if (cancelled() || host.isFinishing() || host.isDestroyed())
                throw new NativeAccountHttpClient.Failure("account_login_cancelled");
              response = client.request(new JSONObject().put("operation", "password")
                  .put("body", new JSONObject().put("login", account).put("password", secret)
                      .put("distribution_id", config.distributionId)
                      .put("client_version", config.clientVersion)));
            }
            session = NativeAccountResponses.session(response, config);
            if (registering && !registeredAccountId.equals(session.getJSONObject("session")
                .getString("player_account_id")))
              throw new NativeAccountHttpClient.Failure("account_session_response_invalid");
            // Consent is recorded before the scope is claimed. After the claim, the session must
            // reach the callback or be revoked, and recorded makes any later error end the
            // attempt.
            recordLoginConsent(session);
            if (cancelled() || !NativePresentationScope.claim(callback))
              throw new NativeAccountHttpClient.Failure("account_login_cancelled");
            recorded = true;
            if (!cancelled()) {
              // Store writes: on surfaces that keep going, a failure only sets persistenceWarning.
              // Elsewhere the exception propagates and becomes account_response_invalid unless it
              // is a Failure.
              rememberAccountChoice(account);
              rememberAuthenticatedSession(account, session);
            }
            if (!cancelled()) {
              if (surface.rememberTermsLocally) rememberTermsChoice(account);
              // A failed password save clears any saved password and leaves remembered false,
              // which triggers the could-not-remember toast. A login without remember also clears
              // it, except SMS login, which leaves a saved password as it is.
              if (rememberChoice) { try { store.remember(account, secret); remembered = true; }
              catch (Exception unexpected) { store.forget(); } }
              else if (!quickSms) store.forget();
            }
            error = null;
          } catch (NativeAccountHttpClient.Failure failure) { error = failure.code; }
          catch (Exception failure) {
            Log.w("NativeLoginPersistence", "stage=authoritative_login exception=" +
                failure.getClass().getSimpleName());
            error = "account_response_invalid";
          }
          final JSONObject result = session;
          final String code = error;
          final boolean completedAuthentication = recorded;
          final boolean completedRegistration = registered;
          final boolean completedRemember = remembered;
          main.post(new Runnable() { public void run() {
            // A late result after cancellation, or while the activity is closing, is revoked and
            // the attempt ends as cancelled.
            if (cancelled() || host.isFinishing() || host.isDestroyed()) {
              if (result != null) revoke(result);
              finish(null, "account_login_cancelled");
              return;
            }
            // On success a failing presentation is tolerated in busy, so the login is not lost to
            // a view error.
            busy(false, code == null && result != null);
            if (cancelled()) {
              if (result != null) revoke(result);
              return;
            }
            if (code != null) {
              if (result != null) revoke(result);
              // Once the scope was claimed the form cannot retry, so the error ends the attempt.
              // If only the registration succeeded, the form switches to login with the new
              // credentials filled in and a success note above the error.
              if (completedAuthentication) finish(null, code);
              else {
                if (completedRegistration) {
                  setMode(false);
                  if (cancelled()) return;
                  if (!account.contentEquals(login.getText())) login.setText(account);
                  password.setText(secret);
                }
                status.setText((completedRegistration ? text("注册成功，请登录") + "\n" : "") + message(code));
              }
              return;
            }
            // On success, a toast warns when the password could not be remembered or a store write
            // was skipped; then the session is delivered.
            if (rememberChoice && !completedRemember)
              Toast.makeText(host, text("登录成功，但未能记住密码"), Toast.LENGTH_LONG).show();
            else if (persistenceWarning && surface.quickSession)
              Toast.makeText(host, "登录成功，登录状态暂未记住", Toast.LENGTH_LONG).show();
            finish(result, null);
          }});
        }});
      } catch (java.util.concurrent.RejectedExecutionException ignored) {
        // The executor refused the task, so no request was sent and the form is re-enabled with a
        // busy message.
        busy(false); status.setText(text("请求繁忙，请稍后重试"));
      }
    }

    /**
     * Surfaces with keepGoingWhenPersistenceFails log a warning and go on. Others rethrow the
     * store's exception.
     */
    void persistenceFailed(String stage, Exception failure) throws Exception {
      if (!surface.keepGoingWhenPersistenceFails) throw failure;
      persistenceWarning = true;
      Log.w("NativeLoginPersistence", "stage=" + stage + " exception=" +
          failure.getClass().getSimpleName());
    }

    void rememberAccountChoice(String account) throws Exception {
      try { store.rememberAccount(account); }
      catch (Exception failure) { persistenceFailed("account_history", failure); }
    }

    void rememberTermsChoice(String account) throws Exception {
      try { store.acceptTerms(account); }
      catch (Exception failure) { persistenceFailed("local_terms", failure); }
    }

    /**
     * Returns whether the quick session was stored. A failure also withdraws the quick session on
     * offer.
     */
    boolean rememberQuickChoice(String account, JSONObject session) throws Exception {
      try { store.rememberQuickSession(account, session); return true; }
      catch (Exception failure) {
        savedQuickSession = null;
        persistenceFailed("quick_session", failure);
        return false;
      }
    }

    /**
     * Records terms acceptance, the quick session, and the method used (SMS or password) for the
     * account.
     */
    void rememberAuthenticatedSession(String account, JSONObject session) throws Exception {
      rememberTermsChoice(account);
      rememberQuickChoice(account, session);
      try { store.rememberMethod(smsLogging ? "sms" : "password", account); }
      catch (Exception failure) { persistenceFailed("last_method", failure); }
    }

    /**
     * Retryable codes are a network failure, 429, and any three-digit 5xx. "account_http_503"
     * matches, but "account_http_5031" does not because matches must cover the whole string.
     */
    boolean quickSessionRetryable(String code) {
      return code != null && ("account_network_unavailable".equals(code) ||
          "account_http_429".equals(code) || code.matches("account_http_5[0-9]{2}"));
    }

    // Verifies the server's consent documents match the configured policy, accepts pending ones, then rechecks.
    void recordLoginConsent(JSONObject session) throws Exception {
      if (cancelled()) throw new NativeAccountHttpClient.Failure("account_login_cancelled");
      // Without a privacy document nothing is checked. A server document of kind "privacy" is
      // compared with the privacy pair, and any other kind with the terms pair.
      if (policy.privacyUrl == null) return;
      String token = session.getString("access_token");
      JSONObject consentStatus = consentRequest("consent_status", new JSONObject(), token);
      JSONArray documents = consentStatus.getJSONArray("documents");
      for (int i = 0; i < documents.length(); i++) {
        JSONObject document = documents.getJSONObject(i);
        boolean privacy = "privacy".equals(document.getString("kind"));
        String expectedVersion = privacy ? policy.privacyVersion : policy.termsVersion;
        String expectedUrl = privacy ? policy.privacyUrl : policy.termsUrl;
        if (!expectedVersion.equals(document.getString("version")) ||
            !expectedUrl.equals(document.getString("url")))
          throw new NativeAccountHttpClient.Failure("player_consent_document_changed");
      }
      boolean accepted = false;
      for (int i = 0; i < documents.length(); i++) {
        if (cancelled()) throw new NativeAccountHttpClient.Failure("account_login_cancelled");
        JSONObject document = documents.getJSONObject(i);
        // Each pending document is accepted with its revision as the expected one and a new
        // command id per request.
        if (document.getBoolean("accepted")) continue;
        consentRequest("consent_accept", new JSONObject()
            .put("kind", document.getString("kind"))
            .put("document_id", document.getString("document_id"))
            .put("version", document.getString("version"))
            .put("sha256", document.getString("sha256"))
            .put("expected_revision", document.getInt("revision"))
            .put("command_id", UUID.randomUUID().toString()), token);
        accepted = true;
      }
      if (accepted) {
        consentStatus = consentRequest("consent_status", new JSONObject(), token);
        documents = consentStatus.getJSONArray("documents");
      }
      for (int i = 0; i < documents.length(); i++) {
        if (!documents.getJSONObject(i).getBoolean("accepted"))
          throw new NativeAccountHttpClient.Failure("player_consent_required");
      }
      // The final status is attached under the same conditions as in resumeQuickSession.
      if (surface.phoneSms && config.nativeCnCreation && !"YOUR_APPLICATION_ID".equals(config.applicationId))
        session.put("login_consent", consentStatus);
    }

    /**
     * Needs a plug-in, an idle form and ticked terms. After the plug-in reports success, consent
     * and the remembered method are handled on the worker. The main thread then delivers the
     * session, or revokes it and shows why.
     */
    void socialLogin(final String provider) {
      if (busy || cancelled() || social == null) return;
      if (!terms.isChecked()) { status.setText(text("请先勾选同意用户协议")); return; }
      notifyLoginAction(Screen.this, "social:" + provider);
      busy(true);
      if (cancelled()) return;
      social.login(host, provider, new UnifiedSdkBridge.Callback() {
        @Override public void success(final JSONObject session) {
          try { worker.execute(new Runnable() { public void run() {
          String error = null;
          try {
            recordLoginConsent(session);
            if (!cancelled()) {
              // The remembered account is the session's account username, or the provider name
              // when there is none.
              String account = session.optJSONObject("account") == null ? provider :
                  session.getJSONObject("account").optString("username", provider);
              store.rememberMethod(provider, account);
              rememberTermsChoice(account);
            }
          } catch (NativeAccountHttpClient.Failure failure) {
            error = failure.code;
          } catch (Exception failure) {
            error = "account_response_invalid";
          }
          final String code = error;
          main.post(new Runnable() { public void run() {
            if (cancelled() || host.isFinishing() || host.isDestroyed() || code != null ||
                !NativePresentationScope.claim(callback)) {
              revoke(session);
              if (!cancelled()) {
                // A null code here means the scope could not be claimed, so the cancelled message
                // is shown.
                busy(false); status.setText(message(code == null ? "account_login_cancelled" : code));
              }
              return;
            }
            // A social login drops the saved quick session and the saved password before
            // finishing.
            store.forgetQuickSession(); store.forget();
            finish(session, null);
          }});
          }});
          } catch (java.util.concurrent.RejectedExecutionException ignored) {
            // The executor refused the task, so the session is revoked and this callback's own
            // failure path re-enables the form.
            revoke(session);
            failure("account_request_busy");
          }
        }
        @Override public void failure(String code) {
          main.post(new Runnable() { public void run() {
            if (completed.get()) return;
            busy(false); status.setText(message(code));
          }});
        }
      });
    }

    /**
     * Sends a consent operation with the access token and checks body.data. The second argument is
     * true for accept requests and false for status requests.
     */
    JSONObject consentRequest(String operation, JSONObject body, String token) throws Exception {
      JSONObject data = client.request(new JSONObject().put("operation", operation)
          .put("body", body).put("accessToken", token)).getJSONObject("body").getJSONObject("data");
      return NativeAccountResponses.consent(data, !"consent_status".equals(operation));
    }

    void revoke(JSONObject session) { rejectSession(session); }

    /**
     * Counts down in whole seconds, rounded up: 60000 ms shows 60s, and a tick at 59001 ms still
     * shows 60s. Ticks from a replaced or finished timer cancel it. At the end, a retry-locked
     * cooldown clears smsIssueKey if it still equals key, so the next send gets a new key.
     */
    void startSmsCooldown(long milliseconds, String zeroLabel, String key, boolean retryLocked) {
      if (smsCountdown != null) smsCountdown.cancel();
      smsRetryAfter = System.currentTimeMillis() + milliseconds;
      smsSend.setEnabled(false);
      smsSend.setText(cooldownText((milliseconds + 999) / 1000, zeroLabel));
      smsCountdown = new CountDownTimer(milliseconds, 1000) {
        @Override public void onTick(long remaining) {
          if (completed.get() || smsCountdown != this) { cancel(); return; }
          smsSend.setText(cooldownText((remaining + 999) / 1000, zeroLabel));
        }
        @Override public void onFinish() {
          if (completed.get() || smsCountdown != this) return;
          smsCountdown = null;
          smsRetryAfter = 0;
          if (retryLocked && key.equals(smsIssueKey)) smsIssueKey = "";
          refreshSmsSend();
        }
      }.start();
    }

    /**
     * With a fixed label, the text is that label with the seconds in parentheses; otherwise the
     * localized format gets the seconds.
     */
    String cooldownText(long seconds, String zeroLabel) {
      return zeroLabel != null ? zeroLabel + " (" + seconds + "s)" :
          String.format(Locale.ROOT, text("%s秒后可重发"), seconds);
    }

    /**
     * Sends an email code for email registration. It needs a valid email and ticked terms, and
     * reuses smsIssueKey across retries. The result is ignored if the mode, the email or the key
     * changed in the meantime. After an HTTP error the key is dropped when the 60-second cooldown
     * ends; after other errors it stays for the next try. Success stores the challenge and expiry,
     * clears the key and starts a plain 60-second cooldown.
     */
    void sendRegistrationEmail() {
      if (busy || cancelled() || !emailRegistering || System.currentTimeMillis() < smsRetryAfter) return;
      final String email = login.getText().toString();
      if (!NativeAccountHttpClient.validRegistrationEmail(email)) {
        status.setText(text("请输入有效邮箱")); return;
      }
      if (!terms.isChecked()) { status.setText(text("请先勾选同意用户协议")); return; }
      if (smsIssueKey.isEmpty()) smsIssueKey = "email_issue_" + UUID.randomUUID();
      final String key = smsIssueKey;
      busy(true);
      if (cancelled()) return;
      try { worker.execute(new Runnable() { public void run() {
        JSONObject data = null; String error = null;
        try {
          if (cancelled()) return;
          data = NativeAccountHttpClient.registrationEmailResponse(client.request(new JSONObject()
              .put("operation", "registration_email_challenge").put("registrationKey", key)
              .put("body", new JSONObject().put("email", email).put("distribution_id", config.distributionId))
              ).getJSONObject("body").getJSONObject("data"), config);
        } catch (NativeAccountHttpClient.Failure failure) { error = failure.code; }
        catch (Exception ignored) { error = "account_response_invalid"; }
        final JSONObject result = data; final String code = error;
        main.post(new Runnable() { public void run() {
          if (cancelled() || host.isFinishing() || host.isDestroyed()) return;
          busy(false);
          if (!emailRegistering || !email.contentEquals(login.getText()) || !key.equals(smsIssueKey)) return;
          if (code != null) {
            status.setText(message(code)); startSmsCooldown(60000, null, key, code.startsWith("account_http_")); return;
          }
          try { smsChallenge = result.getString("challenge_id"); smsExpires =
                StrictIsoClock.parse(result.getString("expires_at")).toEpochMilli(); }
          catch (Exception ignored) { smsChallenge = ""; status.setText(text("验证码服务暂不可用")); return; }
          smsIssueKey = ""; smsCode.setText(""); startSmsCooldown(60000, null, "", false);
          status.setText(text("验证码已发送，请查看邮箱和垃圾邮件"));
        }});
      }});
      } catch (java.util.concurrent.RejectedExecutionException ignored) {
        busy(false); status.setText(text("请求繁忙，请稍后重试"));
      }
    }

    /**
     * Sends an SMS code for SMS login or phone registration. It checks the daily block, an
     * 11-digit mobile number and ticked terms, and reuses smsIssueKey for retries. A daily-limit
     * error blocks the number until midnight Shanghai time. 429 and 422 start a retry-locked
     * 60-second cooldown. A send that was not submitted waits 300 seconds when its status is
     * unknown and 60 otherwise. Only a submitted send stores the challenge and expiry.
     */
    void sendSmsCode() {
      if (busy || completed.get() || (!registering && !smsLogging) || !surface.phoneSms ||
          System.currentTimeMillis() < smsRetryAfter) return;
      final String phone = login.getText().toString();
      if (smsDailyLimited()) {
        status.setText(text("该号码短信次数已达上限，请更换手机号或额度恢复后再试；已有账号可返回密码登录"));
        return;
      }
      if (!phone.matches("1[3-9][0-9]{9}")) {
        status.setText(text("请输入正确的手机号")); return;
      }
      if (!terms.isChecked()) { status.setText(text("请先勾选同意用户协议")); return; }
      if (smsIssueKey.length() == 0) smsIssueKey = "sms_issue_" + UUID.randomUUID();
      final String key = smsIssueKey;
      final boolean smsLogin = smsLogging;
      busy(true);
      if (cancelled()) return;
      smsSend.setText(text("发送中…"));
      try { worker.execute(new Runnable() { public void run() {
        JSONObject data = null; String error = null;
        try {
          JSONObject response = client.request(new JSONObject()
              .put("operation", smsLogin ? "login_sms_challenge" : "registration_sms_challenge")
              .put("registrationKey", key)
              .put("body", new JSONObject().put("phone", phone).put("distribution_id", config.distributionId)));
          data = smsLogin ? NativeAccountResponses.loginSms(response.getJSONObject("body").getJSONObject("data")) :
              NativeAccountResponses.registrationSms(response.getJSONObject("body").getJSONObject("data"));
        } catch (NativeAccountHttpClient.Failure failure) { error = failure.code; }
        catch (Exception ignored) { error = "account_response_invalid"; }
        final JSONObject result = data; final String code = error;
        main.post(new Runnable() { public void run() {
          if (completed.get() || host.isFinishing() || host.isDestroyed()) return;
          busy(false);
          if (code != null) {
            boolean retryLocked;
            if ("cn_sms_phone_daily_limit".equals(code)) {
              markSmsDailyLimited(phone);
              status.setText(text("该号码短信次数已达上限，请更换手机号或额度恢复后再试；已有账号可返回密码登录"));
              return;
            }
            retryLocked = "account_http_429".equals(code) || "account_http_422".equals(code);
            status.setText("account_http_429".equals(code) ? text("请求过于频繁，请60秒后重试；也可返回密码登录") :
                "account_http_422".equals(code) ? text("该手机号暂不能验证码登录，请使用原账号密码登录") : message(code));
            if (retryLocked) startSmsCooldown(60000, null, smsIssueKey, true);
            return;
          }
          if (!result.optBoolean("submitted")) {
            boolean unknown = "unknown".equals(result.optString("status"));
            startSmsCooldown(unknown ? 300000 : 60000,
                unknown ? "等待发送确认" : null, smsIssueKey, true);
            status.setText(text(unknown ? "发送结果未确认，请稍后重新获取，不要反复点击" : "验证码未发送，请稍后重新获取"));
            return;
          }
          try { smsChallenge = result.getString("challenge_id"); smsExpires =
                StrictIsoClock.parse(result.getString("expires_at")).toEpochMilli(); }
          catch (Exception ignored) { smsChallenge = ""; status.setText(text("验证码服务暂不可用")); return; }
          smsIssueKey = ""; smsCode.setText(""); startSmsCooldown(60000, null, "", false);
          status.setText(text("验证码已提交发送，请查看手机短信"));
        }});
      }});
      } catch (java.util.concurrent.RejectedExecutionException ignored) {
        busy(false); status.setText(text("请求繁忙，请稍后重试"));
      }
    }

    /**
     * Ends the attempt once. A session is first claimed against the presentation scope; if the
     * claim fails, the session is revoked and the result reported as cancelled. Then the plug-ins
     * are cancelled, the listener and countdown stopped, secrets wiped, active cleared and the
     * dialog dismissed before the callback hears the result.
     */
    void finish(JSONObject session, String error) {
      if (session != null && !NativePresentationScope.claim(callback)) {
        rejectSession(session); session = null; error = "account_login_cancelled";
      }
      if (!completed.compareAndSet(false, true)) return;
      boolean cleanRegistration = registrationPresentationUsed;
      leaveRegistrationPresentation(true);
      // When a registration presentation was used, the account field is cleared too.
      if (cleanRegistration) login.setText("");
      if (social != null) social.cancel();
      if (recovery != null) recovery.cancel();
      host.getWindow().getDecorView().getViewTreeObserver()
          .removeOnGlobalLayoutListener(windowLayout);
      if (smsCountdown != null) { smsCountdown.cancel(); smsCountdown = null; }
      password.setText(""); confirmation.setText(""); smsCode.setText(""); smsChallenge = "";
      smsIssueKey = ""; smsLoginKey = "";
      if (active == this) active = null;
      // Dismissing re-enters finish through the dismiss listener, and that call stops at the
      // completed check.
      dialog.dismiss();
      if (session != null) callback.success(session);
      else callback.failure(error);
    }
  }
}
