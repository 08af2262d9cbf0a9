/*
 * Offers a DSL for filling in a Common.MyCardTransaction: every property reads or writes straight
 * through one wrapped builder, and _build turns its current state into an immutable message.
 * Instances come only from _create, which the top-level creation and copy helpers call before
 * running the caller's block.
 */
package Weltano.SdkProtocol

/**
 * MyCardTransaction is a record of MyCardTransaction.
 */
object MyCardTransactionKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Common.MyCardTransaction.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Common.MyCardTransaction.Builder): Dsl = Dsl(builder)
    }

    /**
     * The builder is not reset by building, so a second _build returns an equal message and later
     * edits do not alter one already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Common.MyCardTransaction = _builder.build()

    /**
     * String fields read as an empty string until set; clearFacTradeSeq restores that empty
     * default.
     */
    var facTradeSeq: kotlin.String
      @JvmName("getFacTradeSeq")
      get() = _builder.getFacTradeSeq()
      @JvmName("setFacTradeSeq")
      set(value) {
        _builder.setFacTradeSeq(value)
      }
    fun clearFacTradeSeq() {
      _builder.clearFacTradeSeq()
    }

    var myCardTradeNo: kotlin.String
      @JvmName("getMyCardTradeNo")
      get() = _builder.getMyCardTradeNo()
      @JvmName("setMyCardTradeNo")
      set(value) {
        _builder.setMyCardTradeNo(value)
      }
    fun clearMyCardTradeNo() {
      _builder.clearMyCardTradeNo()
    }

    var paymentType: kotlin.String
      @JvmName("getPaymentType")
      get() = _builder.getPaymentType()
      @JvmName("setPaymentType")
      set(value) {
        _builder.setPaymentType(value)
      }
    fun clearPaymentType() {
      _builder.clearPaymentType()
    }

    /**
     * When price has never been set the getter returns the default Currency instance, so use
     * hasPrice to tell an unset price from an empty one.
     */
    var price: Common.Currency
      @JvmName("getPrice")
      get() = _builder.getPrice()
      @JvmName("setPrice")
      set(value) {
        _builder.setPrice(value)
      }
    fun clearPrice() {
      _builder.clearPrice()
    }
    /**
     * @return Whether the price field is set.
     */
    fun hasPrice(): kotlin.Boolean {
      return _builder.hasPrice()
    }

    var promoCode: kotlin.String
      @JvmName("getPromoCode")
      get() = _builder.getPromoCode()
      @JvmName("setPromoCode")
      set(value) {
        _builder.setPromoCode(value)
      }
    fun clearPromoCode() {
      _builder.clearPromoCode()
    }
  }
}
