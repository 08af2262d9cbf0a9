/*
 * Lets a DSL block fill a Common.Product through one wrapped builder: each getter and setter
 * passes through to it, the clear functions reset a field to its default, and _build returns the
 * immutable result. Only _create makes instances, and the product and copy helpers use it.
 */
package Weltano.SdkProtocol

object ProductKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Common.Product.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Common.Product.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Common.Product = _builder.build()

    /**
     * String fields such as id read as empty until set.
     */
    var id: kotlin.String
      @JvmName("getId")
      get() = _builder.getId()
      @JvmName("setId")
      set(value) {
        _builder.setId(value)
      }
    /**
     * Clearing resets id to empty, the same value an unset field reads.
     */
    fun clearId() {
      _builder.clearId()
    }

    var displayName: kotlin.String
      @JvmName("getDisplayName")
      get() = _builder.getDisplayName()
      @JvmName("setDisplayName")
      set(value) {
        _builder.setDisplayName(value)
      }
    fun clearDisplayName() {
      _builder.clearDisplayName()
    }

    var description: kotlin.String
      @JvmName("getDescription")
      get() = _builder.getDescription()
      @JvmName("setDescription")
      set(value) {
        _builder.setDescription(value)
      }
    fun clearDescription() {
      _builder.clearDescription()
    }

    /**
     * displayPrice is separate text from currencyPrice; setting one never updates the other.
     */
    var displayPrice: kotlin.String
      @JvmName("getDisplayPrice")
      get() = _builder.getDisplayPrice()
      @JvmName("setDisplayPrice")
      set(value) {
        _builder.setDisplayPrice(value)
      }
    fun clearDisplayPrice() {
      _builder.clearDisplayPrice()
    }

    /**
     * currencyPrice reads the default Currency instance when unset; check hasCurrencyPrice before
     * relying on it.
     */
    var currencyPrice: Common.Currency
      @JvmName("getCurrencyPrice")
      get() = _builder.getCurrencyPrice()
      @JvmName("setCurrencyPrice")
      set(value) {
        _builder.setCurrencyPrice(value)
      }
    fun clearCurrencyPrice() {
      _builder.clearCurrencyPrice()
    }
    /**
     * @return Whether the currencyPrice field is set.
     */
    fun hasCurrencyPrice(): kotlin.Boolean {
      return _builder.hasCurrencyPrice()
    }
  }
}
