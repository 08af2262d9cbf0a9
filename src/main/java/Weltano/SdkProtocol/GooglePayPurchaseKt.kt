/*
 * Builds and edits GooglePayPurchase messages through Dsl, whose properties forward each read and
 * write to one protobuf builder. googlePayPurchase starts from an empty builder, and the copy
 * extension at the end starts from an existing message's toBuilder. In both cases the block runs
 * with Dsl as receiver, and build is called once the block returns. The result therefore holds the
 * last value written to each field.
 */
package Weltano.SdkProtocol

/**
 * Example: googlePayPurchase { productId = "p"; quantity = 2 } leaves every other field at its
 * default.
 */
@kotlin.jvm.JvmName("-initializegooglePayPurchase")
public inline fun googlePayPurchase(block: Weltano.SdkProtocol.GooglePayPurchaseKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.Common.GooglePayPurchase =
  Weltano.SdkProtocol.GooglePayPurchaseKt.Dsl._create(Weltano.SdkProtocol.Common.GooglePayPurchase.newBuilder()).apply { block() }._build()
public object GooglePayPurchaseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Weltano.SdkProtocol.Common.GooglePayPurchase.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Weltano.SdkProtocol.Common.GooglePayPurchase.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Weltano.SdkProtocol.Common.GooglePayPurchase = _builder.build()

     /**
      * String properties take non-null Kotlin String values. Each clear method resets its field in
      * the builder.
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

     public var packageName: kotlin.String
      @JvmName("getPackageName")
      get() = _builder.getPackageName()
      @JvmName("setPackageName")
      set(value) {
        _builder.setPackageName(value)
      }
    public fun clearPackageName() {
      _builder.clearPackageName()
    }

     public var productId: kotlin.String
      @JvmName("getProductId")
      get() = _builder.getProductId()
      @JvmName("setProductId")
      set(value) {
        _builder.setProductId(value)
      }
    public fun clearProductId() {
      _builder.clearProductId()
    }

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

     public var obfuscatedAccountId: kotlin.String
      @JvmName("getObfuscatedAccountId")
      get() = _builder.getObfuscatedAccountId()
      @JvmName("setObfuscatedAccountId")
      set(value) {
        _builder.setObfuscatedAccountId(value)
      }
    public fun clearObfuscatedAccountId() {
      _builder.clearObfuscatedAccountId()
    }

    /**
     * isAcknowledged, purchaseState and quantity are plain scalars. purchaseState is a raw Int,
     * and Dsl does no enum check on it.
     */
    public var isAcknowledged: kotlin.Boolean
      @JvmName("getIsAcknowledged")
      get() = _builder.getIsAcknowledged()
      @JvmName("setIsAcknowledged")
      set(value) {
        _builder.setIsAcknowledged(value)
      }
    public fun clearIsAcknowledged() {
      _builder.clearIsAcknowledged()
    }

    public var purchaseState: kotlin.Int
      @JvmName("getPurchaseState")
      get() = _builder.getPurchaseState()
      @JvmName("setPurchaseState")
      set(value) {
        _builder.setPurchaseState(value)
      }
    public fun clearPurchaseState() {
      _builder.clearPurchaseState()
    }

    /**
     * quantity is forwarded unchecked, so zero or negative values pass through to the message.
     */
    public var quantity: kotlin.Int
      @JvmName("getQuantity")
      get() = _builder.getQuantity()
      @JvmName("setQuantity")
      set(value) {
        _builder.setQuantity(value)
      }
    public fun clearQuantity() {
      _builder.clearQuantity()
    }
  }
}

/**
 * Without JvmSynthetic, this copy extension is also visible from Java as a static method. It edits
 * a toBuilder copy and leaves the receiver unchanged.
 */
inline fun Weltano.SdkProtocol.Common.GooglePayPurchase.copy(block: Weltano.SdkProtocol.GooglePayPurchaseKt.Dsl.() -> Unit): Weltano.SdkProtocol.Common.GooglePayPurchase =
  Weltano.SdkProtocol.GooglePayPurchaseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
