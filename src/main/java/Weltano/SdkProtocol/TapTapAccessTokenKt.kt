/*
 * Provides a Kotlin builder-style wrapper for an access token message with four string fields:
 * kid, token type, MAC key and MAC algorithm. Dsl forwards each read, write and clear to the
 * protobuf builder it wraps, and _build turns that builder into the message.
 */
package Weltano.SdkProtocol

/**
 * DSL builder for [Common.TapTapAccessToken].
 */
public object TapTapAccessTokenKt {
  /**
   * The constructor is private, so instances come only from _create, which inline builder
   * functions call.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Common.TapTapAccessToken.Builder
  ) {
    public companion object {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @kotlin.PublishedApi
      internal fun _create(builder: Common.TapTapAccessToken.Builder): Dsl = Dsl(builder)
    }

    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @kotlin.PublishedApi
    internal fun _build(): Common.TapTapAccessToken = _builder.build()

    /**
     * None of these string fields has a presence check, so a field that was never set and one that
     * was cleared read back the same default value.
     */
    public var kid: kotlin.String
      @JvmName("getKid")
      get() = _builder.getKid()
      @JvmName("setKid")
      set(value) {
        _builder.setKid(value)
      }
    public fun clearKid() {
      _builder.clearKid()
    }

    public var tokenType: kotlin.String
      @JvmName("getTokenType")
      get() = _builder.getTokenType()
      @JvmName("setTokenType")
      set(value) {
        _builder.setTokenType(value)
      }
    public fun clearTokenType() {
      _builder.clearTokenType()
    }

    /**
     * Stored and returned as given; nothing here validates the key or checks it against
     * macAlgorithm.
     */
    public var macKey: kotlin.String
      @JvmName("getMacKey")
      get() = _builder.getMacKey()
      @JvmName("setMacKey")
      set(value) {
        _builder.setMacKey(value)
      }
    public fun clearMacKey() {
      _builder.clearMacKey()
    }

    public var macAlgorithm: kotlin.String
      @JvmName("getMacAlgorithm")
      get() = _builder.getMacAlgorithm()
      @JvmName("setMacAlgorithm")
      set(value) {
        _builder.setMacAlgorithm(value)
      }
    public fun clearMacAlgorithm() {
      _builder.clearMacAlgorithm()
    }
  }
}
