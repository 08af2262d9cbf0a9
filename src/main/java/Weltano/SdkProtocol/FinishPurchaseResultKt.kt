/*
 * Builds and edits FinishPurchaseResult messages, whose only Dsl field is a StatusCode.
 * finishPurchaseResult starts from an empty builder, runs the block, then builds.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("-initializefinishPurchaseResult")
public inline fun finishPurchaseResult(block: Weltano.SdkProtocol.FinishPurchaseResultKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.TaptapMainland.FinishPurchaseResult =
  Weltano.SdkProtocol.FinishPurchaseResultKt.Dsl._create(Weltano.SdkProtocol.TaptapMainland.FinishPurchaseResult.newBuilder()).apply { block() }._build()
public object FinishPurchaseResultKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Weltano.SdkProtocol.TaptapMainland.FinishPurchaseResult.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Weltano.SdkProtocol.TaptapMainland.FinishPurchaseResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Weltano.SdkProtocol.TaptapMainland.FinishPurchaseResult = _builder.build()

     /**
      * code and codeValue are two views of one field, as an enum and as a raw number. A number set
      * through codeValue need not match any StatusCode constant.
      */
     public var code: Weltano.SdkProtocol.TaptapMainland.FinishPurchaseResult.StatusCode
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
    /**
     * clearCode resets the shared field, so code and codeValue both return their defaults
     * afterwards.
     */
    public fun clearCode() {
      _builder.clearCode()
    }
  }
}
