package com.dorronex.sdk.cn;

/** Account client members NativeAccountResponses uses: its Config and its Failure. */
public final class NativeAccountHttpClient {
  private NativeAccountHttpClient() {}

  /** The identity a response must match. */
  public static final class Config {
    public String market;
    public String applicationId;
    public String distributionId;
  }

  /** A failure carrying a fixed error code, for example account_session_response_invalid. */
  public static final class Failure extends Exception {
    public final String code;
    public Failure(String code) { super(code); this.code = code; }
  }
}
