/*
 * Builds and edits Currency messages through Dsl, a thin wrapper whose properties read and write
 * one protobuf builder. currency starts from an empty builder and calls build after the block
 * runs.
 */
package Weltano.SdkProtocol

/**
 * The hyphenated JVM name is not a valid Java identifier, so only Kotlin can call this function by
 * its plain name.
 */
@kotlin.jvm.JvmName("-initializecurrency")
public inline fun currency(block: Weltano.SdkProtocol.CurrencyKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.Common.Currency =
  Weltano.SdkProtocol.CurrencyKt.Dsl._create(Weltano.SdkProtocol.Common.Currency.newBuilder()).apply { block() }._build()
public object CurrencyKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Weltano.SdkProtocol.Common.Currency.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Weltano.SdkProtocol.Common.Currency.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Weltano.SdkProtocol.Common.Currency = _builder.build()

     /**
      * code and codeValue share one field: code uses the enum and codeValue the raw number, so
      * setting either changes what the other returns.
      */
     public var code: Weltano.SdkProtocol.Common.Currency.CurrencyCode
      @JvmName("getCode")
      get() = _builder.getCode()
      @JvmName("setCode")
      set(value) {
        _builder.setCode(value)
      }
    public var codeValue: kotlin.Int
      @JvmName("getCodeValue")
      get() = _builder.getCodeValue()
      @JvmName("setCodeValue")
      set(value) {
        _builder.setCodeValue(value)
      }
    public fun clearCode() {
      _builder.clearCode()
    }

    public var value: kotlin.Double
      @JvmName("getValue")
      get() = _builder.getValue()
      @JvmName("setValue")
      set(value) {
        _builder.setValue(value)
      }
    public fun clearValue() {
      _builder.clearValue()
    }
  }
}
