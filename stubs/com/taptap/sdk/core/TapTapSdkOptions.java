// Stand-in for the TapTap SDK's init options (no registry serves the TapTap SDK).
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    public static final int REGION_CN = 0;

    final String clientId;
    final String clientToken;
    final int region;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }
}
