// Stand-in for the TapTap update callback (no registry serves the TapTap SDK).
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
