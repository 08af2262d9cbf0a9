/*
 * Registers a TapTap host listener, made as a dynamic proxy over an interface loaded by name, with
 * a bootstrap class found by reflection. It relays each onEvent string to Unity on the main thread
 * and caches the latest one. onResume re-attaches before forwarding, onPause only forwards, and
 * close detaches by passing a null listener and resets the cache. If either class is missing, each
 * reflective step silently does nothing.
 */
package com.dorronex.sdk.cn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

/** Forwards TapTap lifecycle events from the native SDK to Unity through a reflective listener. */
public final class NativeTapUnityLifecycle {
  private static final String FACTORY = "com.dorronex.sdk.cn.taptap.NativeTapTapUnityBootstrap";
  private final Handler main = new Handler(Looper.getMainLooper());
  private final WeakReference<Activity> owner;
  /**
   * volatile so that reads from other threads see the main-thread write. "{}" is the value before
   * any event and after close.
   */
  private volatile String latest = "{}";
  private Object listener;
  private boolean closed;

  public NativeTapUnityLifecycle(Activity candidate) { owner = new WeakReference<>(candidate); attach(); }
  public String current() { return latest; }

  private void attach() {
    Activity activity = owner.get();
    if (closed || activity == null) return;
    try {
      Class<?> type = Class.forName("com.dorronex.sdk.cn.taptap.NativeCnTapTapLogin$HostListener");
      // The proxy is created once, so repeated attach calls from onResume register the same
      // listener object.
      if (listener == null) {
        listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
            (proxy, method, args) -> {
              if ("onEvent".equals(method.getName()) && args != null && args.length == 1
                  && args[0] instanceof String payload) {
                // The main-thread task rechecks closed and the activity, so an event arriving
                // after close or destruction is dropped.
                main.post(() -> {
                  Activity current = owner.get();
                  if (!closed && current != null && !current.isDestroyed()) {
                    latest = payload;
                    UnityPlayer.UnitySendMessage("PiFengSDKBridge", "OnNativeTapLifecycle", payload);
                  }
                });
                return null;
              }
              // Object methods are answered by proxy identity; any other method returns null.
              if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
              if ("equals".equals(method.getName())) return args != null && args.length == 1
                  && proxy == args[0];
              if ("toString".equals(method.getName())) return "NativeTapRestrictionListener";
              return null;
            });
      }
      Class.forName(FACTORY).getMethod("attachHost", Activity.class, type)
          .invoke(null, activity, listener);
    } catch (ReflectiveOperationException ignored) {}
  }

  public void onPause() { invoke("onHostPause"); }
  public void onResume() { attach(); invoke("onHostResume"); }

  private void invoke(String methodName) {
    Activity activity = owner.get();
    if (closed || activity == null) return;
    try {
      Class.forName(FACTORY).getMethod(methodName, Activity.class).invoke(null, activity);
    } catch (ReflectiveOperationException ignored) {}
  }

  public void close() {
    Activity activity = owner.get();
    // closed is set before detaching, so events already posted to the main thread are dropped.
    closed = true;
    latest = "{}";
    try {
      Class<?> type = Class.forName("com.dorronex.sdk.cn.taptap.NativeCnTapTapLogin$HostListener");
      Class.forName(FACTORY).getMethod("attachHost", Activity.class, type).invoke(null, activity, null);
    } catch (ReflectiveOperationException ignored) {}
    listener = null;
    owner.clear();
  }
}
