// Stand-in for the TapTap SDK's error type (no registry serves the TapTap SDK).
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public static final int NOT_INITIALIZED = 1;
    public static final int NOT_LOGGED_IN = 2;
    public static final int PRODUCT_NOT_FOUND = 3;
    public static final int UNPAID = 4;

    public final int code;

    public TapTapException(int code, String message) {
        super(message);
        this.code = code;
    }
}
