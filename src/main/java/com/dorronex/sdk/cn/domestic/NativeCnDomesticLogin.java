/*
 * Offers domestic Chinese social sign-in (WeChat, QQ, Shanyan) to the account login UI, reaching
 * each provider SDK only through reflection so that none has to be present. The constructor keeps
 * only providers that resource flags enable, that have an accepted app id and whose SDK class
 * loads, and create returns null for a non-"cn" market or when none remain. A login runs as a
 * Flow: on the worker it asks the server for capabilities and a challenge, then on the main thread
 * it starts the provider SDK, whose token or code is exchanged with the challenge id for a
 * session. Outcomes are posted to the main thread, where finish delivers the callback at most once
 * and drops it when the generation counter has moved on. WeChat replies arrive in a separate
 * activity and reach the flow through the static pendingWechat via completeWechat.
 */
package com.dorronex.sdk.cn.domestic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorronex.sdk.bridge.UnifiedSdkBridge;
import com.dorronex.sdk.cn.NativeAccountHttpClient;
import com.dorronex.sdk.cn.NativeAccountLoginUi;
import com.dorronex.sdk.cn.NativeAccountResponses;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeCnDomesticLogin implements NativeAccountLoginUi.SocialLogin, AutoCloseable {
	/**
	 * Static because the WeChat reply is handled by the static completeWechat, which has no
	 * instance; set by authorizeWechat and cleared by finish.
	 */
	private static volatile Flow pendingWechat;
	private final Activity owner;
	private final NativeAccountHttpClient.Config config;
	private final NativeAccountHttpClient client;
	private final Executor worker;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Parallel to appIds: index i of each describes the same provider, in the order the
	 * constructor considers them.
	 */
	private final String[] providers;
	private final String[] appIds;
	/**
	 * Each login and each cancel increments it; a flow only counts as alive, and only delivers its
	 * result, while its serial still equals this value.
	 */
	private final AtomicLong generation = new AtomicLong();
	/**
	 * At most one flow at a time; login answers "account_login_busy" while it is set.
	 */
	private Flow active;

	private NativeCnDomesticLogin(Activity owner, NativeAccountHttpClient.Config config, Executor worker) {
		this.owner = owner;
		this.config = config;
		this.worker = worker;
		this.client = new NativeAccountHttpClient(config);
		ArrayList<String> names = new ArrayList<>();
		ArrayList<String> appIds = new ArrayList<>();
		consider(owner, names, appIds, "wechat", "cn_login_wechat_enabled", "cn_wechat_login_app_id", "com.tencent.mm.opensdk.openapi.IWXAPI");
		consider(owner, names, appIds, "qq", "cn_login_qq_enabled", "cn_qq_login_app_id", "com.tencent.tauth.Tencent");
		consider(owner, names, appIds, "shanyan", "cn_login_shanyan_enabled", "cn_shanyan_login_app_id", "com.chuanglan.shanyan_sdk.OneKeyLoginManager");
		this.providers = names.toArray(new String[0]);
		this.appIds = appIds.toArray(new String[0]);
	}

	public static NativeAccountLoginUi.SocialLogin create(Activity owner, NativeAccountHttpClient.Config config, Executor worker) {
		// Requires every argument and the "cn" market; a login with no usable provider is also
		// reported as null, so callers can simply hide social login.
		if (owner == null || config == null || !"cn".equals(config.market) || worker == null) return null;
		NativeCnDomesticLogin login = new NativeCnDomesticLogin(owner, config, worker);
		return login.providers.length == 0 ? null : login;
	}

	/**
	 * Adds the provider only when the bool resource exists and is true, the string resource
	 * exists, domesticAppId accepts the id and the SDK class loads; any exception along the way
	 * just leaves it out.
	 */
	private static void consider(Activity owner, ArrayList<String> names, ArrayList<String> appIds, String provider,
			String enabledName, String appIdName, String sdkClass) {
		try {
			int enabledId = owner.getResources().getIdentifier(enabledName, "bool", owner.getPackageName());
			int appIdId = owner.getResources().getIdentifier(appIdName, "string", owner.getPackageName());
			if (enabledId == 0 || !owner.getResources().getBoolean(enabledId) || appIdId == 0) return;
			String appId = owner.getString(appIdId);
			if (!NativeAccountLoginUi.domesticAppId(provider, appId)) return;
			// Only checks that the SDK is on the classpath; a missing class throws
			// ClassNotFoundException, which the catch below swallows.
			Class.forName(sdkClass);
			names.add(provider); appIds.add(appId);
		} catch (RuntimeException | ReflectiveOperationException | LinkageError ignored) { }
	}

	/**
	 * Cloned so callers cannot alter the array that login checks against.
	 */
	@Override public String[] providers() { return providers.clone(); }

	@Override public String packagedAppId(String provider) {
		for (int i = 0; i < providers.length; i++) if (providers[i].equals(provider)) return appIds[i];
		// Unknown providers get an empty string rather than null.
		return "";
	}

	@Override public void login(Activity owner, String provider, UnifiedSdkBridge.Callback callback) {
		if (callback == null) throw new IllegalArgumentException("social_callback_invalid");
		// The busy check and the assignment of active run on the main thread, the same thread
		// where cancel and finish touch it.
		main.post(() -> {
			if (active != null) { callback.failure("account_login_busy"); return; }
			if (!Arrays.asList(providers).contains(provider)) { callback.failure("social_provider_unavailable"); return; }
			// incrementAndGet hands the new flow a fresh serial, which also turns any earlier flow
			// stale.
			active = new Flow(owner, provider, packagedAppId(provider), generation.incrementAndGet(), callback);
			active.start();
		});
	}

	// The active flow is finished before its generation is invalidated, so it is cleared and its callback runs.
	@Override public void cancel() { main.post(() -> { Flow flow = active; if (flow != null) flow.finish(null, "account_login_cancelled"); generation.incrementAndGet(); }); }
	@Override public void close() { cancel(); }

	/**
	 * Acts only on a live WeChat flow whose challenge state matches. Example: errorCode -2 or -4
	 * gives "account_login_cancelled"; errorCode 0 with code "ab12cd34" (8 allowed characters)
	 * goes to exchange, while a 7-character code or any other error code gives
	 * "social_authorization_failed".
	 */
	static void completeWechat(String state, String code, int errorCode) {
		Flow flow = pendingWechat;
		if (flow == null || !flow.alive() || !flow.provider.equals("wechat") || state == null || !state.equals(flow.state)) return;
		if (errorCode == -2 || errorCode == -4) { flow.fail("account_login_cancelled"); return; }
		if (errorCode != 0 || code == null || !code.matches("[A-Za-z0-9_-]{8,128}")) { flow.fail("social_authorization_failed"); return; }
		try { flow.exchange(new JSONObject().put("provider", "wechat").put("code", code).put("state", state)); }
		catch (Exception ignored) { flow.fail("social_authorization_failed"); }
	}

	private final class Flow {
		final Activity host; final String provider, appId; final long serial; final UnifiedSdkBridge.Callback callback;
		/**
		 * Set by the first finish call, so later results from SDK listeners or the timeout are
		 * ignored.
		 */
		final AtomicBoolean done = new AtomicBoolean();
		/**
		 * Written by the worker in start and read afterwards by the main thread and the exchange
		 * task; proof holds the provider's answer for the exchange request.
		 */
		String challengeId = "", state = ""; JSONObject proof;
		Flow(Activity host, String provider, String appId, long serial, UnifiedSdkBridge.Callback callback) {
			this.host = host; this.provider = provider; this.appId = appId; this.serial = serial; this.callback = callback;
		}
		/**
		 * False once finished, cancelled or replaced, or when the host activity is gone or
		 * closing.
		 */
		boolean alive() { return !done.get() && serial == generation.get() && active == this && host != null && !host.isFinishing() && !host.isDestroyed(); }
		/**
		 * Order: capabilities check, then challenge request on the worker, then authorize on the
		 * main thread. A rejecting executor ends the flow at once as "account_request_busy".
		 */
		void start() {
			try { worker.execute(() -> {
				try {
					if (!serverReady()) { fail("social_provider_unavailable"); return; }
					JSONObject data = client.request(new JSONObject().put("operation", "cn_domestic_challenge").put("body",
						new JSONObject().put("provider", provider).put("distribution_id", config.distributionId).put("client_version", config.clientVersion))).getJSONObject("body").getJSONObject("data");
					challengeId = data.getString("challenge_id"); state = data.getString("state");
					// Checked again after the network round trip, since a cancel may have come in
					// meanwhile, and once more on the main thread before the SDK is opened.
					if (!alive()) { fail("account_login_cancelled"); return; }
					main.post(() -> { if (alive()) authorize(); else fail("account_login_cancelled"); });
				} catch (NativeAccountHttpClient.Failure failure) { fail(failure.code); }
				catch (Exception ignored) { fail("account_response_invalid"); }
			}); } catch (java.util.concurrent.RejectedExecutionException busy) { fail("account_request_busy"); }
		}
		/**
		 * Builds parallel name and app-id arrays from the server's provider list (missing fields
		 * become ""), and the provider is ready only if domesticLoginVisible keeps it when given
		 * the local and server entries.
		 */
		boolean serverReady() throws Exception {
			JSONArray list = client.request(new JSONObject().put("operation", "cn_domestic_capabilities").put("body",
				new JSONObject().put("distribution_id", config.distributionId))).getJSONObject("body").getJSONObject("data").getJSONArray("providers");
			String[] names = new String[list.length()]; String[] ids = new String[list.length()];
			for (int i = 0; i < list.length(); i++) { JSONObject item = list.getJSONObject(i); names[i] = item.optString("provider"); ids[i] = item.optString("app_id"); }
			for (String visible : NativeAccountLoginUi.domesticLoginVisible(config.market, new String[]{provider}, new String[]{appId}, names, ids)) if (provider.equals(visible)) return true;
			return false;
		}
		void authorize() {
			// After 180,000 ms (3 minutes), a flow not yet finished fails as cancelled, also when
			// its host has gone meanwhile. When it fires after the flow has finished, it does nothing.
			main.postDelayed(() -> { if (!done.get()) fail("account_login_cancelled"); }, 180_000L);
			// Any provider other than wechat and qq is Shanyan, since providers() holds only these
			// three. Reflection failures and linkage errors raised here end the flow as
			// "social_provider_unavailable".
			try {
				if ("wechat".equals(provider)) authorizeWechat();
				else if ("qq".equals(provider)) authorizeQq();
				else authorizeShanyan();
			} catch (Exception | LinkageError ignored) { fail("social_provider_unavailable"); }
		}
		void authorizeWechat() throws Exception {
			// Set before the request is sent so that a reply arriving through the entry activity
			// can find this flow.
			pendingWechat = this;
			Object api = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory").getMethod("createWXAPI", Context.class, String.class, boolean.class).invoke(null, host.getApplicationContext(), appId, Boolean.TRUE);
			api.getClass().getMethod("registerApp", String.class).invoke(api, appId);
			Class<?> req = Class.forName("com.tencent.mm.opensdk.modelmsg.SendAuth$Req");
			// The challenge state is passed to WeChat, and completeWechat accepts only a reply
			// that returns it unchanged.
			Object request = req.getDeclaredConstructor().newInstance(); req.getField("scope").set(request, "snsapi_userinfo"); req.getField("state").set(request, state);
			Object sent = api.getClass().getMethod("sendReq", Class.forName("com.tencent.mm.opensdk.modelbase.BaseReq")).invoke(api, request);
			// When sendReq does not return true the flow fails now; otherwise the result comes
			// later through completeWechat.
			if (!Boolean.TRUE.equals(sent)) fail("social_provider_unavailable");
		}
		void authorizeQq() throws Exception {
			Class<?> tencent = Class.forName("com.tencent.tauth.Tencent");
			Object sdk = tencent.getMethod("createInstance", String.class, Context.class).invoke(null, appId, host.getApplicationContext());
			Class<?> listenerClass = Class.forName("com.tencent.tauth.IUiListener");
			// Callback names map to outcomes; an onComplete whose first argument is not a
			// JSONObject changes nothing, leaving the flow to the three-minute timeout.
			Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, (target, method, args) -> {
				String name = method.getName();
				if ("onCancel".equals(name)) fail("account_login_cancelled");
				else if ("onError".equals(name) || "onWarning".equals(name)) fail("social_authorization_failed");
				else if ("onComplete".equals(name) && args != null && args.length > 0 && args[0] instanceof JSONObject) {
					// A missing access_token is sent as an empty string, as optString gives "".
					String accessToken = ((JSONObject) args[0]).optString("access_token");
					try { exchange(new JSONObject().put("provider", "qq").put("access_token", accessToken)); }
					catch (Exception ignored) { fail("social_authorization_failed"); }
				}
				return null;
			});
			tencent.getMethod("login", Activity.class, String.class, listenerClass).invoke(sdk, host, "get_simple_userinfo", listener);
		}
		/**
		 * Two stages: init reports a status through getInitStatus, and only status 1022 goes on to
		 * open the login page; any other status fails as unavailable.
		 */
		void authorizeShanyan() throws Exception {
			Class<?> manager = Class.forName("com.chuanglan.shanyan_sdk.OneKeyLoginManager");
			Object instance = manager.getMethod("getInstance").invoke(null);
			Class<?> initListener = Class.forName("com.chuanglan.shanyan_sdk.listener.InitListener");
			Object init = proxy(initListener, (target, method, args) -> {
				if (!"getInitStatus".equals(method.getName())) return null;
				// A missing argument counts as -1, so it takes the failure branch.
				int code = args == null || args.length == 0 ? -1 : ((Number) args[0]).intValue();
				if (code == 1022) { try { openShanyan(instance); } catch (Exception ignored) { fail("social_provider_unavailable"); } }
				else fail("social_provider_unavailable");
				return null;
			});
			manager.getMethod("init", Context.class, String.class, initListener).invoke(instance, host.getApplicationContext(), appId, init);
		}
		/**
		 * The open listener only reports failures (any status but 1000); the result itself comes
		 * through the login listener, where 1011 is a cancel and 1000 with a JSON string carries
		 * the token.
		 */
		void openShanyan(Object instance) throws Exception {
			Class<?> openListener = Class.forName("com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener");
			Class<?> loginListener = Class.forName("com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener");
			Object open = proxy(openListener, (target, method, args) -> {
				if ("getOpenLoginAuthStatus".equals(method.getName())) {
					int code = args == null || args.length == 0 ? -1 : ((Number) args[0]).intValue();
					if (code != 1000) fail("social_provider_unavailable");
				}
				return null;
			});
			Object login = proxy(loginListener, (target, method, args) -> {
				if (!"getOneKeyLoginStatus".equals(method.getName())) return null;
				int code = args == null || args.length == 0 ? -1 : ((Number) args[0]).intValue();
				if (code == 1011) fail("account_login_cancelled");
				else if (code == 1000 && args.length >= 2 && args[1] instanceof String) {
					// Malformed JSON makes the JSONObject constructor throw, which ends the flow
					// as "social_authorization_failed".
					try { exchange(new JSONObject().put("provider", "shanyan").put("token", new JSONObject((String) args[1]).optString("token"))); }
					catch (Exception ignored) { fail("social_authorization_failed"); }
				} else fail("social_authorization_failed");
				return null;
			});
			instance.getClass().getMethod("openLoginAuth", boolean.class, openListener, loginListener).invoke(instance, Boolean.TRUE, open, login);
		}
		/**
		 * Called from SDK listeners; the network request runs on the worker, and aliveness is
		 * checked again first. The returned session must name this provider or "password" (the
		 * default when the field is absent); for example a QQ flow whose session says "wechat"
		 * fails as "account_response_invalid".
		 */
		void exchange(JSONObject value) {
			proof = value;
			// No rejection handler here: a rejected task throws back into the caller's catch,
			// which fails the flow as "social_authorization_failed".
			worker.execute(() -> {
				try {
					if (!alive()) { fail("account_login_cancelled"); return; }
					JSONObject response = client.request(new JSONObject().put("operation", "cn_domestic_exchange").put("body",
						new JSONObject().put("challenge_id", challengeId).put("proof", proof)));
					JSONObject session = NativeAccountResponses.session(response, config);
					String method = session.getJSONObject("session").optString("authentication_provider", "password");
					if (!provider.equals(method) && !"password".equals(method)) throw new Exception();
					main.post(() -> finish(session, null));
				} catch (NativeAccountHttpClient.Failure failure) { fail(failure.code); }
				catch (Exception ignored) { fail("account_response_invalid"); }
			});
		}
		/**
		 * Posting to the main thread means every outcome reaches finish on one thread, in order.
		 */
		void fail(String code) { main.post(() -> finish(null, code)); }
		void finish(JSONObject session, String code) {
			// Only the first call counts, and a flow whose generation has passed is dropped
			// without a callback.
			if (!done.compareAndSet(false, true) || serial != generation.get()) return;
			if (active == this) active = null;
			if (pendingWechat == this) pendingWechat = null;
			// A callback that throws is swallowed so it cannot escape the posted runnable; a
			// failure without a code is reported as "social_authorization_failed".
			try { if (session != null) callback.success(session); else callback.failure(code == null ? "social_authorization_failed" : code); }
			catch (Throwable ignored) { }
		}
	}

	// Answers the Object methods itself so SDKs can hash, compare and print the listener.
	private static Object proxy(Class<?> type, InvocationHandler handler) {
		// Identity hash and identity equality keep the proxy equal only to itself; every other
		// method goes to the handler with its original arguments.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (target, method, args) -> {
			if ("hashCode".equals(method.getName())) return System.identityHashCode(target);
			if ("equals".equals(method.getName())) return args != null && args.length > 0 && target == args[0];
			if ("toString".equals(method.getName())) return "cn-domestic-login";
			return handler.invoke(target, method, args);
		});
	}
}
