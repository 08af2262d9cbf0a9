package com.dorronex.sdk.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.sdk.bridge.NativeFloatingBallHost;
import com.dorronex.sdk.cn.account.R;
import com.dorronex.sdk.global.NativeGlobalKkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * At most one dialog is tracked in menu; openMenu, openCustomer and openGifts do nothing while
 * menu is non-null, and dismiss listeners clear menu only if it still holds the same dialog, so a
 * late dismissal of an older dialog cannot clear a newer one.
 */
final class NativeFloatingBall {
	/**
	 * Receives the session JSON that was current when the user confirmed logging out from the
	 * menu.
	 */
	interface SwitchAccount { void run(JSONObject owner); }
	/**
	 * Receives the newest session from NativePhoneBindingSession.latest when the binding menu's
	 * completion callback runs.
	 */
	interface Reauthenticate { void run(JSONObject owner); }
	private final Activity host;
	private final NativeAccountUnityProfile profile;
	private final SwitchAccount switchAccount;
	private final Reauthenticate reauthenticate;
	private final NativeFloatingPortal portal;
	private final NativeFloatingBallHost ballHost;
	private final NativePlayerOrderHistory orders;
	private final NativeKCoinWallet wallet;
	private final NativeGlobalKkClient kkClient;
	private final NativePlayerCenter playerCenter;
	private final NativeCustomerRefresh customer;
	private final NativeCnGiftRefresh gifts;
	private final NativeCnGiftUi giftUi;
	/**
	 * Replaced as a whole on session change and on each runtime configuration delivered to
	 * configurationChanged; starts as a default instance so applyBallConfig can run in the
	 * constructor before any server data arrives.
	 */
	private NativeFloatBallConfig ballConfig = new NativeFloatBallConfig();
	/**
	 * Read for its "access_token" and compared by reference (owner != session) in callbacks to
	 * detect that they were started under an older session.
	 */
	private JSONObject session;
	private Dialog menu;
	private boolean resumed;
	private boolean walletEnabled;
	/**
	 * Prevents a second capability request while one is in flight; cleared by session change,
	 * pause, or the matching callback.
	 */
	private boolean walletReading;
	/**
	 * Incremented on every session change and pause; refreshWalletCapability captures it so a
	 * result from an earlier cycle is dropped.
	 */
	private long walletRevision;
	NativeFloatingBall(Activity host, NativeAccountUnityProfile profile, SwitchAccount switchAccount) {
		// Without a separate handler, reauthentication falls back to the switch-account callback.
		this(host, profile, switchAccount, switchAccount::run);
	}
	NativeFloatingBall(
			Activity host,
			NativeAccountUnityProfile profile,
			SwitchAccount switchAccount,
			Reauthenticate reauthenticate) {
		this.host = host;
		this.profile = profile;
		this.switchAccount = switchAccount;
		this.reauthenticate = reauthenticate;
		kkClient = new NativeGlobalKkClient(profile.account);
		// These token suppliers yield a token only while resumed and signed in, so the wallet,
		// order history and portal cannot fetch while the activity is paused; the player center
		// supplier further down checks only the session.
		wallet = new NativeKCoinWallet(host, profile.account, work -> {
			final Thread thread = new Thread(work, "unified-cn-kcoin");
			thread.setDaemon(true);
			thread.start();
		}, () -> resumed && session != null ? session.optString("access_token", null) : null, kkClient);
		orders = new NativePlayerOrderHistory(host, profile.account, work -> {
			final Thread thread = new Thread(work, "unified-cn-order-history");
			thread.setDaemon(true);
			thread.start();
		}, () -> resumed && session != null ? session.optString("access_token", null) : null);
		portal = new NativeFloatingPortal(host,
				profile.account,
				work -> {
					final Thread thread = new Thread(work, "unified-cn-floating-portal");
					thread.setDaemon(true);
					thread.start();
				},
				() -> resumed && session != null ? session.optString("access_token", null) : null,
				this::refreshMenu);
		customer = new NativeCustomerRefresh(
				profile.account, owner -> contactData((JSONObject) owner), new NativeCustomerRefresh.Dispatch() {
			@Override
			public void background(Runnable work) {
				final Thread thread = new Thread(work, "unified-cn-float-config");
				thread.setDaemon(true);
				thread.start();
			}
			@Override
			public void ui(Runnable work) { host.runOnUiThread(work); }
		}, this::configurationChanged);
		giftUi = new NativeCnGiftUi(host, profile.account, work -> {
			final Thread thread = new Thread(work, "unified-cn-gift-ui");
			thread.setDaemon(true);
			thread.start();
		}, () -> session);
		gifts = new NativeCnGiftRefresh(
				this::giftData, new NativeCnGiftRefresh.Dispatch() {
			@Override
			public void background(Runnable work) {
				final Thread thread = new Thread(work, "unified-cn-gift-capability");
				thread.setDaemon(true);
				thread.start();
			}
			@Override
			public void ui(Runnable work) { host.runOnUiThread(work); }
		}, this::giftChanged);
		final Map<String, NativeFloatingBallHost.Target> targets = new HashMap<>();
		targets.put("sdk://account", menuHost -> openMenu());
		ballHost = new NativeFloatingBallHost(host,
				(method, path, body, listener) -> listener.failure("floating_ball_method_unsupported"),
				profile.account.providerKey,
				"cn",
				profile.account.applicationId,
				profile.account.distributionId,
				profile.sandbox ? "sandbox" : "production",
				targets,
				profile.account.label("账号"),
				profile.account.label("打开账号中心"));
		ballHost.setIconLoader((source, call) -> NativeFloatIconLoader.load(
				source, call::loaded));
		ballHost.setDragHideLabel(profile.account.label("拖到此处隐藏"));
		ballHost.setMenuPresenter(this::openMenu);
		// session is still null here, so this first manifest has the ball disabled.
		applyBallConfig();
		// Assigned last in the constructor, which is why playerCenterUnread and
		// refreshPlayerCenter null-check it.
		playerCenter = new NativePlayerCenter(host,
				profile.account,
				work -> {
					final Thread thread = new Thread(work, "unified-player-center");
					thread.setDaemon(true);
					thread.start();
				},
				() -> session != null ? session.optString("access_token", null) : null,
				this::refreshPlayerCenter,
				this::openBindings);
		playerCenter.setLegalLinks(profile.terms.termsUrl, profile.privacyUrl);
	}
	/**
	 * All work is posted to the UI thread so these field writes do not race with UI callbacks;
	 * bumping walletRevision invalidates any capability request in flight, and ballConfig is reset
	 * to defaults until the server's configuration arrives through configurationChanged.
	 */
	void session(JSONObject value) {
		host.runOnUiThread(() -> {
			playerCenter.reset();
			dismissMenu();
			portal.close();
			orders.close();
			wallet.close();
			kkClient.clear();
			walletEnabled = false;
			walletReading = false;
			walletRevision++;
			// Takes both the previous and the new session, so it must run before the session field
			// is overwritten.
			giftUi.session(session, value);
			session = value;
			customer.session(value);
			gifts.session(value);
			playerCenter.refresh();
			ballConfig = new NativeFloatBallConfig();
			applyBallConfig();
			// Signing out pauses the ball and starts no refresh, since there is no token to fetch
			// with.
			if (value == null) {
				dismissMenu();
				ballHost.pause();
				return;
			}
			// When not resumed, the ball stays hidden until resume() posts show.
			if (resumed) show();
			customer.refresh(null);
			gifts.refresh(null);
			refreshWalletCapability();
		});
	}
	/**
	 * show is deferred through the decor view's message queue rather than called inline; it
	 * re-checks resumed and session when it runs, so a pause in between leaves the ball hidden.
	 */
	void resume() {
		resumed = true;
		customer.resume();
		gifts.resume();
		refreshWalletCapability();
		host.getWindow().getDecorView().post(this::show);
	}
	/**
	 * Closes the data-backed views, bumps walletRevision so an in-flight capability result is
	 * discarded, and clears walletEnabled so the next resume queries again.
	 */
	void pause() {
		resumed = false;
		portal.close();
		orders.close();
		wallet.close();
		walletRevision++;
		walletReading = false;
		walletEnabled = false;
		customer.pause();
		gifts.pause();
		giftUi.pause();
		dismissMenu();
		ballHost.pause();
	}
	/**
	 * session is cleared before pause() so show and the token suppliers see no session during
	 * teardown.
	 */
	void destroy() {
		playerCenter.close();
		session = null;
		pause();
		kkClient.clear();
		customer.destroy();
		gifts.destroy();
		giftUi.close();
		ballHost.close();
	}
	private boolean playerCenterUnread() {
		return playerCenter != null && playerCenter.hasUnread();
	}
	/**
	 * The ball's feedback entry gets a handler only while playerCenter reports it available;
	 * otherwise null is passed along with the unread flag.
	 */
	private void refreshPlayerCenter() {
		refreshMenu();
		if (playerCenter != null) ballHost.setFeedbackEntry(
				profile.account.label("反馈问题"),
				playerCenter.available() ? playerCenter::openFeedback : null,
				playerCenterUnread());
	}
	/**
	 * The binding menu's first callback reports whether the session it was opened for is still
	 * current, and the second hands the newest session, if any, to reauthenticate.
	 */
	private void openBindings() {
		final JSONObject owner = session;
		if (owner == null) return;
		menu = NativeTapBindingMenu.show(host, profile.account, owner, "",
				() -> NativeTapBindingSession.same(owner, session),
				() -> {
					final JSONObject latest = NativePhoneBindingSession.latest(
							owner, session);
					if (latest != null) reauthenticate.run(latest);
				});
		final Dialog current = menu;
		menu.setOnDismissListener(ignored -> {
			if (menu == current) menu = null;
		});
	}
	/**
	 * Any failure (network, missing token, missing body, data or read_enabled) leaves enabled
	 * false. Example: revision 3 is captured, the user pauses, revision becomes 4 and
	 * walletReading is reset, so the late result sees 3 != 4 and returns without touching state.
	 */
	private void refreshWalletCapability() {
		if (!resumed || session == null || walletReading) return;
		walletReading = true;
		final long generation = walletRevision;
		final JSONObject owner = session;
		final Thread thread = new Thread(() -> {
			boolean enabled = false;
			try {
				enabled = new NativeAccountHttpClient(profile.account).request(
								new JSONObject().put("operation", "kcoin_capabilities").put(
										"accessToken", owner.getString("access_token")).put(
										"body", new JSONObject().put(
												"wallet_version", 1))).getJSONObject("body")
								.getJSONObject("data").getBoolean("read_enabled");
			} catch (final Exception ignored) {
			}
			final boolean result = enabled;
			host.runOnUiThread(() -> {
				// Drop results that belong to an older session or pause cycle.
				if (generation != walletRevision || owner != session || !resumed) return;
				walletReading = false;
				walletEnabled = result;
				// When reading is disabled, an open wallet view is closed, and the menu grid is
				// rebuilt so the wallet action falls back to openClosed.
				if (!result) wallet.close();
				refreshMenu();
			});
		}, "unified-cn-kcoin-capability");
		thread.setDaemon(true);
		thread.start();
	}
	/**
	 * Gate for making the ball visible; callers rely on these checks rather than repeating them.
	 */
	private void show() {
		if (!resumed || session == null || host.isFinishing() || host.isDestroyed()) {
			return;
		}
		ballHost.resume();
	}
	private void applyBallConfig() {
		try {
			final JSONArray entries = new JSONArray().put(new JSONObject()
					.put("key", "account")
					.put("target", "sdk://account")
					.put("label", profile.account.label("个人信息"))
					.put("order", 0)
					.put("enabled", true));
			final JSONObject floatingBall = new JSONObject()
					.put("enabled", session != null && ballConfig.isShowStatus())
					.put("position", "right")
					.put("icon_url", ballConfig.getIconUrl())
					.put("entries", entries);
			ballHost.applyRuntimeManifest(new JSONObject()
					.put("schema_version", 1)
					.put("market", "cn")
					.put("application_id", profile.account.applicationId)
					.put("distribution_id", profile.account.distributionId)
					.put("environment", profile.sandbox ? "sandbox" : "production")
					.put("providers", new JSONArray().put(new JSONObject()
							.put("key", profile.account.providerKey)
							.put("enabled", true)
							.put("capabilities", new JSONArray().put("floating_ball"))))
					.put("experience", new JSONObject().put(
							"overlay", new JSONObject().put("floating_ball", floatingBall))));
		} catch (final JSONException error) {
			throw new IllegalStateException("floating_ball_projection_invalid", error);
		}
	}
	private void dismissMenu() {
		if (menu != null) {
			menu.dismiss();
			menu = null;
		}
	}
	/**
	 * Only the account panel has rebuildable actions; the customer service panel and the binding
	 * menu are left alone.
	 */
	private void refreshMenu() {
		if (menu instanceof NativeFloatingBallHost.MaturePanel) {
			((NativeFloatingBallHost.MaturePanel) menu).refreshActions();
		}
	}
	/**
	 * Runs on customer's background dispatch; a missing token, body or data throws, and that
	 * failure is passed to customer.
	 */
	private JSONObject contactData(JSONObject owner) throws Exception {
		return new NativeAccountHttpClient(profile.account).request(new JSONObject()
						.put("operation", "floating_ball_config_customer")
						.put("body", new JSONObject().put("customer_service_version", 2))
						.put("accessToken", owner.getString("access_token")))
				.getJSONObject("body").getJSONObject("data");
	}
	/**
	 * Same request pattern for gifts, fetching page 1 of the gift context.
	 */
	private JSONObject giftData(JSONObject owner) throws Exception {
		return new NativeAccountHttpClient(profile.account).request(new JSONObject()
						.put("operation", "gift_context")
						.put("body", new JSONObject().put("page", 1))
						.put("accessToken", owner.getString("access_token")))
				.getJSONObject("body").getJSONObject("data");
	}
	/**
	 * Rebuilds the open menu so the gifts action reflects the new capability, but only while
	 * resumed and the activity is alive.
	 */
	private void giftChanged(JSONObject owner, boolean available) {
		if (resumed && !host.isFinishing() && !host.isDestroyed()) refreshMenu();
	}
	/**
	 * A non-null runtime rebuilds ballConfig from "icon_url" (default ""), "enabled" (default
	 * false) and customer visibility. Example: {"enabled":false} turns show status off, closes
	 * every data view and pauses the ball, returning before the menu refresh. Otherwise an open
	 * customer service panel is re-rendered with the contact list, or with a status line.
	 */
	private void configurationChanged(
			JSONObject runtime, NativeCustomerContact contact, boolean loading) {
		if (!resumed || host.isFinishing() || host.isDestroyed()) return;
		if (runtime != null) {
			final NativeFloatBallConfig next = new NativeFloatBallConfig();
			next.setIconUrl(runtime.optString("icon_url", ""));
			next.setShowStatus(runtime.optBoolean("enabled", false));
			next.setShowCustomerService(contact != null && contact.visible());
			ballConfig = next;
			applyBallConfig();
			if (!next.isShowStatus()) {
				dismissMenu();
				portal.close();
				orders.close();
				wallet.close();
				giftUi.close();
				ballHost.pause();
				return;
			}
			show();
		}
		refreshMenu();
		if (!(menu instanceof NativeCustomerServicePanel)) return;
		final NativeCustomerServicePanel panel = (NativeCustomerServicePanel) menu;
		final JSONObject owner = session;
		if (contact != null) {
			panel.render(contact, entry -> openContact(owner, contact, entry));
			return;
		}
		// While loading, the status has no retry; after a failure, the retry calls
		// customer.refresh(null).
		panel.renderStatus(profile.account.label(loading ? "正在读取客服配置…" : "客服配置读取失败，请重试"),
				loading ? null : () -> customer.refresh(null));
	}
	/**
	 * Fetches fresh contact data before opening the panel; the callback gives up if the session
	 * changed, the activity paused or ended, or another dialog opened meanwhile. A null contact
	 * means the fetch failed and an invisible one means the service is off, and each case gets its
	 * own toast.
	 */
	private void openCustomer(JSONObject owner) {
		customer.refresh(contact -> {
			if (owner != session || !resumed || host.isFinishing()
					|| host.isDestroyed() || menu != null) return;
			if (contact == null || !contact.visible()) {
				Toast.makeText(host, profile.account.label(
							contact == null ? "客服配置读取失败，请稍后重试" : "客服暂不可用"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!ballConfig.isShowStatus()) return;
			final NativeCustomerServicePanel panel = new NativeCustomerServicePanel(
					host, contact, entry -> openContact(owner, contact, entry));
			menu = panel;
			panel.setOnDismissListener(ignored -> {
				if (menu == panel) menu = null;
			});
			panel.show();
		});
	}
	private void openGifts(JSONObject owner) {
		// The owner also counts as current when NativeTapBindingSession.same matches, so a
		// replaced session for the same account still opens gifts; a null capability means the
		// fetch failed.
		gifts.refresh(capability -> {
			if ((owner != session && !NativeTapBindingSession.same(owner, session))
					|| !resumed || host.isFinishing() || host.isDestroyed()
					|| menu != null) return;
			if (capability == null) {
				Toast.makeText(host, profile.account.label(
						"礼包服务暂不可用，请稍后重试"), Toast.LENGTH_SHORT).show();
				return;
			}
			giftUi.open(capability);
		});
	}
	/**
	 * Re-fetches the configuration before acting on an entry and proceeds only if the same
	 * customer panel is still current and showing. If the fresh data no longer permits the entry,
	 * the panel is re-rendered from it, and taps on the new entries recurse with the fresh
	 * contact.
	 */
	private void openContact(
			JSONObject owner, NativeCustomerContact contact, NativeCustomerContact.Entry entry) {
		final Dialog previous = menu;
		customer.refresh(fresh -> {
			if (menu != previous || !(previous instanceof NativeCustomerServicePanel)
					|| !previous.isShowing()) return;
			if (fresh == null) {
				Toast.makeText(host, profile.account.label("客服配置读取失败，请重试"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!fresh.permits(contact, entry)) {
				((NativeCustomerServicePanel) previous).render(
						fresh, next -> openContact(owner, fresh, next));
				Toast.makeText(host, profile.account.label(
						"客服配置已更新，请重新选择"), Toast.LENGTH_SHORT).show();
				return;
			}
			performContact(entry);
		});
	}
	/**
	 * Types 1 and 2 copy the account to the clipboard, 3 dials it through a tel URI, and 4 opens
	 * actionUrl when present; any other type, a missing clipboard service or a failed activity
	 * launch ends in the generic toast.
	 */
	private void performContact(NativeCustomerContact.Entry entry) {
		try {
			if (entry.type == 1 || entry.type == 2) {
				final ClipboardManager clipboard = (ClipboardManager) host
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard == null) throw new Exception();
				clipboard.setPrimaryClip(ClipData.newPlainText(
						entry.name, entry.account));
				Toast.makeText(host, profile.account.label("已复制")
						+ entry.name, Toast.LENGTH_SHORT).show();
			} else if (entry.type == 3) {
				host.startActivity(new Intent(Intent.ACTION_DIAL,
						Uri.fromParts("tel", entry.account, null)));
			} else if (entry.type == 4 && entry.actionUrl != null) {
				host.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(entry.actionUrl)));
			} else {
				throw new Exception();
			}
		} catch (final Exception error) {
			Toast.makeText(host, profile.account.label("暂时无法打开，请稍后重试"),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The heading shows the "账号" label at once, then a background fetch replaces it only if the
	 * response's player_account_id matches the owner's "session" object and the panel is still
	 * current, showing, resumed and on the same account. Label order: username if non-null and
	 * non-empty, else nickname if non-empty, else "玩家". Any error keeps the first heading.
	 */
	private void accountHeader(
			NativeFloatingBallHost.MaturePanel panel, JSONObject owner) {
		panel.heading(profile.account.label("账号"));
		final Thread thread = new Thread(() -> {
			try {
				final JSONObject data = new NativeAccountHttpClient(profile.account).request(
								new JSONObject().put(
										"operation", "cn_profile_display").put(
										"body", new JSONObject().put(
												"presentation_version", 1)).put(
										"accessToken", owner.getString("access_token")))
						.getJSONObject("body").getJSONObject("data");
				final JSONObject active = owner.optJSONObject("session");
				if (active == null || !active.optString("player_account_id")
						.equals(data.opt("player_account_id"))) return;
				final String user = data.isNull("username") ? ""
						: data.getString("username"), nick = data.getString("nickname");
				final String label = !user.isEmpty() ? user : !nick.isEmpty()
						? nick : profile.account.label("玩家");
				host.runOnUiThread(() -> {
					if (menu == panel && panel.isShowing() && resumed
							&& NativeTapBindingSession.same(owner, session)) {
						panel.heading(label);
					}
				});
			} catch (final Exception ignored) {
			}
		}, "unified-cn-account-header");
		thread.setDaemon(true);
		thread.start();
	}
	/**
	 * Opening the menu starts refreshes of customer, gifts, portal and wallet capability so their
	 * callbacks can update the actions through refreshMenu once the panel is showing.
	 */
	private void openMenu() {
		if (!resumed || session == null || !ballConfig.isShowStatus()
				|| host.isFinishing() || host.isDestroyed() || menu != null) return;
		final JSONObject owner = session;
		customer.refresh(null);
		gifts.refresh(null);
		portal.refresh();
		refreshWalletCapability();
		final NativeFloatingBallHost.MaturePanel panel =
				NativeFloatingBallHost.MaturePanel.menu(host,
						profile.account.label("账号"), profile.account.label("关闭"));
		menu = panel;
		accountHeader(panel, owner);
		// Actions are supplied by a callback rather than a fixed list, so they are built from
		// ballConfig and playerCenter at the time it runs.
		panel.grid(profile.account.label("功能"), () -> {
			final List<NativeFloatingBallHost.MaturePanel.Action> actions =
					new ArrayList<>();
			for (final String key : NativeCnFloatingMenu.keys(
					ballConfig.isShowCoupon(), ballConfig.isShowActivity(),
					ballConfig.isShowShare())) {
				actions.add(menuAction(panel, owner,
						profile.account.label(NativeCnFloatingMenu.label(key)),
						iconFor(key), key));
			}
			if (playerCenter.available()) actions.add(
					new NativeFloatingBallHost.MaturePanel.Action(
							profile.account.label("反馈问题"), playerCenter.hasUnread(),
							android.R.drawable.ic_menu_send, () -> {
								// Ignores taps from a menu opened under an older session.
								if (owner != session) return;
								panel.dismiss();
								playerCenter.openFeedback();
							}));
			return actions;
		});
		panel.setOnDismissListener(ignored -> {
			if (menu == panel) menu = null;
		});
		panel.show();
	}
	/**
	 * The built action first checks that its panel is still current and showing, then dismisses it
	 * and dispatches on key. Gifts accepts a same-account session and opens with the current one,
	 * while every other key needs the exact owner reference. Keys not matched fall to the last
	 * branch, where "terms" opens termsUrl and anything else privacyUrl.
	 */
	private NativeFloatingBallHost.MaturePanel.Action menuAction(
			NativeFloatingBallHost.MaturePanel panel, JSONObject owner,
			String label, int icon, String key) {
		final Runnable action = () -> {
			if (menu != panel || !panel.isShowing() || !resumed) return;
			panel.dismiss();
			if ("gifts".equals(key)) {
				if (owner != session && !NativeTapBindingSession.same(owner, session)) return;
				if (gifts.available()) openGifts(session);
				else openClosed(key);
				return;
			}
			if (owner != session) return;
			if ("account".equals(key)) {
				playerCenter.openProfile();
			} else if ("switch".equals(key)) {
				new AlertDialog.Builder(host)
						.setTitle(profile.account.label("退出登录"))
						.setMessage(profile.account.label("退出当前账号并返回登录页？"))
						.setNegativeButton(profile.account.label("取消"), null)
						.setPositiveButton(profile.account.label("退出登录"), (dialog, which) -> {
							// Re-checked at confirmation, since the dialog can outlive a session
							// change.
							if (owner == session) switchAccount.run(owner);
						})
						.show();
			} else if ("customer".equals(key)) {
				if (customer.visible()) openCustomer(owner);
				else openClosed(key);
			} else if ("community".equals(key) || "recommendations".equals(key)) {
				if (portal.available(key)) portal.open(key);
				else openClosed(key);
			} else if ("orders".equals(key)) {
				orders.open();
			} else if ("wallet".equals(key)) {
				if (walletEnabled) wallet.open();
				else openClosed(key);
			} else if ("share".equals(key)) {
				shareGame();
			} else if ("coupon".equals(key) || "activity".equals(key)) {
				openClosed(key);
			} else {
				final String url = "terms".equals(key)
						? profile.terms.termsUrl : profile.privacyUrl;
				try {
					host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (final Exception error) {
					Toast.makeText(host, profile.account.label(
							"暂时无法打开，请稍后重试"), Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Icon id maps "switch" to "switch_account" and "customer" to "support"; a packaged icon
		// is used when menuIcon finds one, otherwise the drawable from iconFor.
		final String menuId = "switch".equals(key) ? "switch_account"
				: "customer".equals(key) ? "support" : key;
		final String path = NativeFloatingBallHost.menuIcon("sdk://" + menuId);
		return path == null
				? new NativeFloatingBallHost.MaturePanel.Action(
						label, false, icon, action)
				: NativeFloatingBallHost.MaturePanel.Action.packaged(
						host, label, path, action);
	}
	private int iconFor(String key) {
		if ("orders".equals(key)) return R.drawable.mch_pay_record_check;
		if ("wallet".equals(key)) return R.drawable.mch_pay_record_check;
		if ("gifts".equals(key)) return R.drawable.mch_tab_icon_libao_n;
		if ("customer".equals(key)) return R.drawable.mch_tab_icon_kefu_n;
		if ("switch".equals(key)) return R.drawable.mch_tab_icon_zhuxiao_n;
		if ("community".equals(key)) return android.R.drawable.ic_menu_share;
		if ("recommendations".equals(key)) return android.R.drawable.ic_menu_gallery;
		if ("coupon".equals(key)) return R.drawable.mch_tab_icon_libao_n;
		if ("activity".equals(key)) return android.R.drawable.ic_menu_info_details;
		if ("share".equals(key)) return android.R.drawable.ic_menu_share;
		// Fallback icon for keys not listed above, including terms and privacy.
		return R.drawable.mch_tab_icon_wo_n;
	}
	/**
	 * The shared text is only the localized "分享" label; if no chooser can start, a toast is shown.
	 */
	private void shareGame() {
		try {
			host.startActivity(Intent.createChooser(
					new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
							Intent.EXTRA_TEXT, profile.account.label("分享")), profile.account.label("分享")));
		} catch (Exception error) {
			Toast.makeText(host, profile.account.label("暂时无法打开，请稍后重试"), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Placeholder for unavailable features; it is not stored in menu, so it neither blocks
	 * openMenu nor is closed by dismissMenu.
	 */
	private void openClosed(String key) {
		final NativeFloatingBallHost.MaturePanel panel =
				new NativeFloatingBallHost.MaturePanel(host,
						profile.account.label(NativeCnFloatingMenu.label(key)),
						profile.account.label("关闭"));
		final TextView text = new TextView(host);
		text.setText(NativeCnFloatingMenu.closedDetail(key));
		text.setPadding(dp(16), dp(16), dp(16), dp(16));
		panel.page(profile.account.label(NativeCnFloatingMenu.label(key)), text);
		panel.show();
	}
	private int dp(int value) {
		// Converts dp to pixels with rounding, e.g. 16 dp at density 2.75 gives 44.
		return Math.round(value * host.getResources().getDisplayMetrics().density);
	}
}
