package com.dorronex.sdk.cn;

import com.unity3d.player.UnityPlayerActivity;

/** Unity activity base for the channel activities: what Unity asks of the installed SDK. */
public abstract class NativeAccountPaymentUnityActivity extends UnityPlayerActivity {
  public abstract boolean isUnifiedSdkAvailable();
  public abstract void unifiedSdkInvoke(String message);
  public abstract boolean isNativeFusionAccountMode();
}
