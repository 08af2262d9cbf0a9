// Stand-in for TapTap's update module (no registry serves the TapTap SDK). No store tells it of a
// newer version, so the forced-update check finds none; updateGame hands the update to the TapTap
// app and reports a cancel when there is no such app.
package com.taptap.sdk.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;

public final class TapTapUpdate {
    private static final String TAG = "TapTapUpdate";

    private TapTapUpdate() {
    }

    public static void checkForceUpdate() {
        if (!TapTapSdk.isInitialized()) {
            Log.w(TAG, "checkForceUpdate before TapTapSdk.init");
            return;
        }
        Log.i(TAG, "checkForceUpdate: no forced update");
    }

    public static void updateGame(Context context, TapTapUpdateCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .setPackage("com.taptap");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onCancel();
        }
    }
}
