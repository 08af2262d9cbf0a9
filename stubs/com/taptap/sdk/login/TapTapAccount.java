// Stand-in for the TapTap SDK's signed-in account (no registry serves the TapTap SDK).
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;
    private final AccessToken accessToken;

    TapTapAccount(String openId, AccessToken accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
