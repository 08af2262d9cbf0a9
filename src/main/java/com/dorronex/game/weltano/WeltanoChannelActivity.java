/*
 * Launches the game activity for a domestic Android channel build by reading the channel choice
 * and its credentials from manifest metadata, then installing the matching channel bootstrap by
 * reflection. onCreate reads the provider key and calls installSelected, which loads that
 * provider's bootstrap class and calls its static install method with metadata values and the
 * Unity object name. The loaded class stays in bootstrapClass, which later receives activity
 * results and the destroy call. The installed flag decides whether Unity invocations reach
 * UnifiedSdkUnityBridge. A missing key, an unsupported provider or a false install result stops
 * onCreate with an IllegalStateException.
 */
package com.dorronex.game.weltano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorronex.sdk.bridge.UnifiedSdkUnityBridge;
import com.dorronex.sdk.cn.NativeAccountPaymentUnityActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public final class WeltanoChannelActivity extends NativeAccountPaymentUnityActivity {
/**
 * Unity GameObject name passed to each bootstrap; it is the same value as the default object name
 * UnifiedSdkUnityBridge sends results to.
 */
private static final String UNITY_OBJECT = "PiFengSDKBridge";
/**
 * Every key read by required is this prefix plus a short name, so the provider key is read from
 * unified.channel.provider.
 */
private static final String META_PREFIX = "unified.channel.";
private String providerKey = "";
/**
 * Set from the install result in onCreate and cleared in onDestroy; it gates unifiedSdkInvoke and
 * unifiedSdkProviderKey.
 */
private boolean installed;
private Class<?> bootstrapClass;

@Override protected void onCreate(Bundle state) {
super.onCreate(state);
try {
final Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
if (meta == null) throw new IllegalStateException("channel_metadata_missing");
providerKey = required(meta, "provider");
installed = installSelected(meta);
if (!installed) throw new IllegalStateException("channel_provider_install_failed");
} catch (RuntimeException failure) {
// Runtime exceptions, including the metadata errors raised here, pass through unchanged so their
// message codes survive, while checked reflection and I/O failures are wrapped below.
throw failure;
} catch (Throwable cause) {
throw new IllegalStateException("channel_provider_install_failed", cause);
}
}

/**
 * Each branch passes its own argument list, and the types must match the bootstrap's install
 * signature exactly because getMethod looks it up by them; for example, xiaomi takes seven
 * arguments with mode placed before appId.
 */
private boolean installSelected(Bundle meta) throws Exception {
final String appId = required(meta, "app_id");
if ("huawei".equals(providerKey)) {
// Huawei's packaged config is checked against the metadata before its bootstrap class is loaded,
// so a mismatch fails onCreate without installing anything.
configureHuawei(appId, required(meta, "package_name"));
bootstrapClass = Class.forName("com.dorronex.sdk.cn.huawei.HuaweiChannelUnityBootstrap");
return invokeInstall(new Class<?>[] {Context.class, Activity.class, String.class, String.class, String.class},
new Object[] {getApplicationContext(), this, appId, required(meta, "package_name"), UNITY_OBJECT});
}
if ("oppo".equals(providerKey)) {
bootstrapClass = Class.forName("com.dorronex.sdk.cn.oppo.OppoChannelUnityBootstrap");
return invokeInstall(new Class<?>[] {Context.class, Activity.class, String.class, String.class, String.class},
new Object[] {getApplicationContext(), this, appId, required(meta, "app_secret"), UNITY_OBJECT});
}
if ("xiaomi".equals(providerKey)) {
bootstrapClass = Class.forName("com.dorronex.sdk.cn.xiaomi.XiaomiChannelUnityBootstrap");
return invokeInstall(new Class<?>[] {Context.class, Activity.class, String.class, String.class, String.class, String.class, String.class},
new Object[] {getApplicationContext(), this, required(meta, "mode"), appId, required(meta, "app_key"), required(meta, "package_name"), UNITY_OBJECT});
}
if ("vivo".equals(providerKey)) {
bootstrapClass = Class.forName("com.dorronex.sdk.cn.vivo.VivoChannelUnityBootstrap");
return invokeInstall(new Class<?>[] {Context.class, Activity.class, String.class, String.class},
new Object[] {getApplicationContext(), this, appId, UNITY_OBJECT});
}
if ("honor".equals(providerKey)) {
bootstrapClass = Class.forName("com.dorronex.sdk.cn.honor.HonorChannelUnityBootstrap");
return invokeInstall(new Class<?>[] {Context.class, Activity.class, String.class, String.class, String.class},
new Object[] {getApplicationContext(), this, appId, required(meta, "cp_id"), UNITY_OBJECT});
}
// Any provider value other than the five handled above ends here; an empty value never gets this
// far because required rejects it first.
throw new IllegalStateException("channel_provider_unsupported");
}

/**
 * Reads agconnect-services.json from the assets into memory and overlays it on the AGConnect
 * config of the application context. It then requires the config's /client/app_id and
 * /client/package_name to equal the metadata values.
 */
private void configureHuawei(String appId, String packageName) throws Exception {
final byte[] packaged;
try (final InputStream input = getAssets().open("agconnect-services.json");
final ByteArrayOutputStream output = new ByteArrayOutputStream()) {
final byte[] buffer = new byte[4096];
int read;
while ((read = input.read(buffer)) != -1) output.write(buffer, 0, read);
packaged = output.toByteArray();
}
final Class<?> servicesClass = Class.forName("com.huawei.agconnect.config.AGConnectServicesConfig");
final Object servicesConfig = servicesClass
.getMethod("fromContext", Context.class)
.invoke(null, getApplicationContext());
try (final InputStream packagedInput = new ByteArrayInputStream(packaged)) {
servicesClass.getMethod("overlayWith", InputStream.class).invoke(servicesConfig, packagedInput);
final Method getString = servicesClass.getMethod("getString", String.class);
if (!appId.equals(getString.invoke(servicesConfig, "/client/app_id"))
|| !packageName.equals(getString.invoke(servicesConfig, "/client/package_name"))) {
throw new IllegalStateException("huawei_packaged_config_identity_mismatch");
}
}
}

private boolean invokeInstall(Class<?>[] parameters, Object[] values) throws Exception {
final Method install = bootstrapClass.getMethod("install", parameters);
// A null, non-Boolean or FALSE return counts as failure, which makes onCreate throw
// channel_provider_install_failed.
return Boolean.TRUE.equals(install.invoke(null, values));
}

private static String required(Bundle meta, String name) {
// Whitespace-only values count as missing; for example, an absent or blank app_id raises
// channel_app_id_missing.
final String value = meta.getString(META_PREFIX + name, "").trim();
if (value.length() == 0) throw new IllegalStateException("channel_" + name + "_missing");
return value;
}

@Override public boolean isUnifiedSdkAvailable() { return installed; }
/**
 * Returns an empty string until install succeeds and again after onDestroy.
 */
public String unifiedSdkProviderKey() { return installed ? providerKey : ""; }
@Override public void unifiedSdkInvoke(String message) {
if (!installed) throw new IllegalStateException("channel_provider_unavailable");
UnifiedSdkUnityBridge.onUnityInvoke(message);
}
@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
// The bootstrap consumes the result when its static onActivityResult returns TRUE. A bootstrap
// without that method falls through to the normal handling, and any other failure is rethrown
// wrapped.
if (bootstrapClass != null) try {
final Method forward = bootstrapClass.getMethod("onActivityResult", int.class, int.class, Intent.class);
if (Boolean.TRUE.equals(forward.invoke(null, requestCode, resultCode, data))) return;
} catch (NoSuchMethodException ignored) {
} catch (Throwable failure) {
throw new IllegalStateException("channel_activity_result_failed", failure);
}
super.onActivityResult(requestCode, resultCode, data);
}
@Override protected void onDestroy() {
try {
if (bootstrapClass != null) bootstrapClass.getMethod("destroy").invoke(null);
} catch (Throwable ignored) {} finally {
installed = false;
bootstrapClass = null;
}
super.onDestroy();
}
@Override public boolean isNativeFusionAccountMode() { return false; }
}
