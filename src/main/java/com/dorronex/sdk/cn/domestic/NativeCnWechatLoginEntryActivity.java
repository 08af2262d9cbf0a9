/*
 * Receives the WeChat SDK's reply intent, reads errCode, code and state from the response through
 * reflection and passes them to NativeCnDomesticLogin.completeWechat, then closes at once. It
 * works both on first launch and when an existing instance gets a new intent.
 */
package com.dorronex.sdk.cn.domestic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Proxy;

public final class NativeCnWechatLoginEntryActivity extends Activity {
	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); deliver(getIntent()); finish(); }
	/**
	 * setIntent keeps getIntent in step with the intent just delivered.
	 */
	@Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); setIntent(intent); deliver(intent); finish(); }

	private void deliver(Intent intent) {
		try {
			Object api = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory").getMethod("createWXAPI", Context.class, String.class).invoke(null, this, null);
			Class<?> handlerType = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPIEventHandler");
			Object handler = Proxy.newProxyInstance(handlerType.getClassLoader(), new Class[]{handlerType}, (target, method, args) -> {
				// Only onResp is handled; every other handler method returns null.
				if ("onResp".equals(method.getName()) && args != null && args.length > 0 && args[0] != null) {
					int errorCode = args[0].getClass().getField("errCode").getInt(args[0]);
					String code = stringField(args[0], "code");
					String state = stringField(args[0], "state");
					NativeCnDomesticLogin.completeWechat(state, code, errorCode);
				}
				return null;
			});
			api.getClass().getMethod("handleIntent", Intent.class, handlerType).invoke(api, intent, handler);
		} catch (RuntimeException | ReflectiveOperationException | LinkageError ignored) {
			NativeCnDomesticLogin.completeWechat(null, null, -1);
		}
	}

	/**
	 * Gives null when the field is missing or is not a String.
	 */
	private static String stringField(Object object, String name) {
		try { Object value = object.getClass().getField(name).get(object); return value instanceof String ? (String) value : null; }
		catch (ReflectiveOperationException ignored) { return null; }
	}
}
