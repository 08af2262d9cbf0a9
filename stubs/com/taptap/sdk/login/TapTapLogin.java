// Sign-in stand-in for TapTap login (no registry serves the TapTap SDK, and no TapTap account
// server is reached): a dialog asks the player to sign in; signing in makes a local account with a
// fresh id and token, cancelling reports a cancel. The account lasts until logout.
package com.taptap.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public final class TapTapLogin {
    private static volatile TapTapAccount current;

    private TapTapLogin() {
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (!TapTapSdk.isInitialized()) {
            callback.onFail(new TapTapException(TapTapException.NOT_INITIALIZED, "TapTapSdk.init was not called"));
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("TapTap")
                .setMessage("使用 TapTap 账号登录 (" + String.join(", ", scopes) + ")")
                .setPositiveButton("登录", (dialog, which) -> {
                    current = new TapTapAccount(UUID.randomUUID().toString(),
                            new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
                    callback.onSuccess(current);
                })
                .setNegativeButton("取消", (dialog, which) -> callback.onCancel())
                .show();
    }

    public static TapTapAccount getCurrentTapAccount() {
        return current;
    }

    public static void logout() {
        current = null;
    }
}
