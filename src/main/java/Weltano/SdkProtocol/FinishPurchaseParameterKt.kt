/*
 * Builds and edits FinishPurchaseParameter messages: finishPurchaseParameter wraps a new builder
 * in Dsl, runs the caller's block against it and builds the message. Each Dsl property forwards
 * straight to the builder, so reads inside the block see earlier writes.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("-initializefinishPurchaseParameter")
public inline fun finishPurchaseParameter(block: Weltano.SdkProtocol.FinishPurchaseParameterKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.TaptapMainland.FinishPurchaseParameter =
  Weltano.SdkProtocol.FinishPurchaseParameterKt.Dsl._create(Weltano.SdkProtocol.TaptapMainland.FinishPurchaseParameter.newBuilder()).apply { block() }._build()
public object FinishPurchaseParameterKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Weltano.SdkProtocol.TaptapMainland.FinishPurchaseParameter.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Weltano.SdkProtocol.TaptapMainland.FinishPurchaseParameter.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Weltano.SdkProtocol.TaptapMainland.FinishPurchaseParameter = _builder.build()

     /**
      * The Kotlin String type is non-null, so Kotlin callers cannot pass null here. clearOrderId
      * resets the field in the builder.
      */
     public var orderId: kotlin.String
      @JvmName("getOrderId")
      get() = _builder.getOrderId()
      @JvmName("setOrderId")
      set(value) {
        _builder.setOrderId(value)
      }
    public fun clearOrderId() {
      _builder.clearOrderId()
    }

     /**
      * Example: finishPurchaseParameter { orderId = "a"; purchaseToken = "b" } yields a message
      * carrying both strings.
      */
     public var purchaseToken: kotlin.String
      @JvmName("getPurchaseToken")
      get() = _builder.getPurchaseToken()
      @JvmName("setPurchaseToken")
      set(value) {
        _builder.setPurchaseToken(value)
      }
    public fun clearPurchaseToken() {
      _builder.clearPurchaseToken()
    }
  }
}
