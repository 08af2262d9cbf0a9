/*
 * Gives a DSL over a Purchase builder for recording an in-app purchase: every property reads and
 * writes the wrapped builder directly, and _build turns it into an immutable Purchase. Instances
 * come only through _create, and none of the fields has a has-check, so an unset value cannot be
 * told apart from its default.
 */
package Weltano.SdkProtocol

/**
 * Purchase is the in-app purchases(IAP)
 */
object PurchaseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: TaptapMainland.Purchase.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: TaptapMainland.Purchase.Builder): Dsl = Dsl(builder)
    }

    /**
     * Building does not reset the builder, so calling _build twice yields equal messages.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): TaptapMainland.Purchase = _builder.build()

    /**
     * String fields such as productId read as empty until set.
     */
    var productId: kotlin.String
      @JvmName("getProductId")
      get() = _builder.getProductId()
      @JvmName("setProductId")
      set(value) {
        _builder.setProductId(value)
      }
    fun clearProductId() {
      _builder.clearProductId()
    }

    var orderId: kotlin.String
      @JvmName("getOrderId")
      get() = _builder.getOrderId()
      @JvmName("setOrderId")
      set(value) {
        _builder.setOrderId(value)
      }
    fun clearOrderId() {
      _builder.clearOrderId()
    }

    /**
     * purchaseTime reads 0 until set, and clearPurchaseTime resets it to 0.
     */
    var purchaseTime: kotlin.Long
      @JvmName("getPurchaseTime")
      get() = _builder.getPurchaseTime()
      @JvmName("setPurchaseTime")
      set(value) {
        _builder.setPurchaseTime(value)
      }
    fun clearPurchaseTime() {
      _builder.clearPurchaseTime()
    }

    /**
     * purchaseState is a raw Int; no range check is applied here, so any value, negatives
     * included, goes to the builder as is.
     */
    var purchaseState: kotlin.Int
      @JvmName("getPurchaseState")
      get() = _builder.getPurchaseState()
      @JvmName("setPurchaseState")
      set(value) {
        _builder.setPurchaseState(value)
      }
    fun clearPurchaseState() {
      _builder.clearPurchaseState()
    }

    var purchaseToken: kotlin.String
      @JvmName("getPurchaseToken")
      get() = _builder.getPurchaseToken()
      @JvmName("setPurchaseToken")
      set(value) {
        _builder.setPurchaseToken(value)
      }
    fun clearPurchaseToken() {
      _builder.clearPurchaseToken()
    }

    /**
     * acknowledged defaults to false, so clearing it and never setting it read the same.
     */
    var acknowledged: kotlin.Boolean
      @JvmName("getAcknowledged")
      get() = _builder.getAcknowledged()
      @JvmName("setAcknowledged")
      set(value) {
        _builder.setAcknowledged(value)
      }
    fun clearAcknowledged() {
      _builder.clearAcknowledged()
    }

    var obfuscatedAccountId: kotlin.String
      @JvmName("getObfuscatedAccountId")
      get() = _builder.getObfuscatedAccountId()
      @JvmName("setObfuscatedAccountId")
      set(value) {
        _builder.setObfuscatedAccountId(value)
      }
    fun clearObfuscatedAccountId() {
      _builder.clearObfuscatedAccountId()
    }

    var orderToken: kotlin.String
      @JvmName("getOrderToken")
      get() = _builder.getOrderToken()
      @JvmName("setOrderToken")
      set(value) {
        _builder.setOrderToken(value)
      }
    fun clearOrderToken() {
      _builder.clearOrderToken()
    }

    /**
     * quantity is stored as given with no check; 0 is also what an unset field reads, so 0 cannot
     * mark a missing quantity.
     */
    var quantity: kotlin.Int
      @JvmName("getQuantity")
      get() = _builder.getQuantity()
      @JvmName("setQuantity")
      set(value) {
        _builder.setQuantity(value)
      }
    fun clearQuantity() {
      _builder.clearQuantity()
    }
  }
}
