package com.dorronex.sdk.cn;

/** Payment client members the in-build classes use: only its Failure. */
public final class NativePaymentHttpClient {
  private NativePaymentHttpClient() {}

  /** A failure carrying a fixed error code, for example payment_result_invalid. */
  public static final class Failure extends Exception {
    public final String code;
    public Failure(String code) { super(code); this.code = code; }
  }
}
