// Stand-in for the TapTap SDK's entry point (no registry serves the TapTap SDK): it keeps the
// options it was started with, and the other stand-ins refuse to work before it has them.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public final class TapTapSdk {
    private static volatile TapTapSdkOptions options;

    private TapTapSdk() {
    }

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        if (sdkOptions.clientId == null || sdkOptions.clientId.isEmpty()) {
            throw new IllegalArgumentException("clientId is empty");
        }
        options = sdkOptions;
        Log.i("TapTapSdk", "init " + sdkOptions.clientId + " region " + sdkOptions.region);
    }

    public static boolean isInitialized() {
        return options != null;
    }
}
