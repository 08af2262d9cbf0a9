/*
 * Provides a Kotlin builder DSL for QueryUnfinishedPurchaseResult and its nested Result. Each Dsl
 * wraps one protobuf builder and forwards every read and write to it, so that builder holds all
 * the state. Callers run a block against a Dsl obtained from _create, and then _build returns the
 * immutable message. Result's repeated purchases are edited through DslList extension functions
 * that are declared inside the Result Dsl.
 */
package Weltano.SdkProtocol

object QueryUnfinishedPurchaseResultKt {
  /**
   * Builds a standalone Result. A new Result builder is wrapped by ResultKt.Dsl._create, the block
   * edits it through the receiver, and _build returns the finished message.
   */
  @kotlin.jvm.JvmName("-initializeresult")
  public inline fun result(block: ResultKt.Dsl.() -> Unit): TaptapMainland.QueryUnfinishedPurchaseResult.Result =
    ResultKt.Dsl._create(TaptapMainland.QueryUnfinishedPurchaseResult.Result.newBuilder()).apply { block() }._build()

  /**
   * Wraps a single QueryUnfinishedPurchaseResult builder. The constructor is private, so instances
   * come only from _create, which the inline entry points reach through PublishedApi.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: TaptapMainland.QueryUnfinishedPurchaseResult.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: TaptapMainland.QueryUnfinishedPurchaseResult.Builder): Dsl = Dsl(builder)
    }

    // Returns an immutable message built from the builder's current state. Edits made to the
    // builder afterwards do not change a message that was already returned.
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): TaptapMainland.QueryUnfinishedPurchaseResult = _builder.build()

    public var e: TaptapMainland.QueryUnfinishedPurchaseResult.Error
      @JvmName("getE")
      get() = _builder.getE()
      @JvmName("setE")
      set(value) {
        _builder.setE(value)
      }
    public fun clearE() {
      _builder.clearE()
    }
    /**
     * @return Whether the e field is set.
     */
    public fun hasE(): kotlin.Boolean {
      return _builder.hasE()
    }
    // Raw numeric value of e. Unlike e, it keeps numbers that the enum type does not define, and
    // for those the e getter reports UNRECOGNIZED.
    public var eValue: kotlin.Int
      @JvmName("getEValue")
      get() = _builder.getEValue()
      @JvmName("setEValue")
      set(value) {
        _builder.setEValue(value)
      }

    public var r: TaptapMainland.QueryUnfinishedPurchaseResult.Result
      @JvmName("getR")
      get() = _builder.getR()
      @JvmName("setR")
      set(value) {
        _builder.setR(value)
      }
    public fun clearR() {
      _builder.clearR()
    }
    /**
     * @return Whether the r field is set.
     */
    public fun hasR(): kotlin.Boolean {
      return _builder.hasR()
    }

    // Reports which case of the inner oneof is set on the builder right now. clearInner returns it
    // to the not-set case.
    public val innerCase: TaptapMainland.QueryUnfinishedPurchaseResult.InnerCase
      @JvmName("getInnerCase")
      get() = _builder.getInnerCase()

    public fun clearInner() {
      _builder.clearInner()
    }
  }
  object ResultKt {
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
      private val _builder: TaptapMainland.QueryUnfinishedPurchaseResult.Result.Builder
    ) {
      companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: TaptapMainland.QueryUnfinishedPurchaseResult.Result.Builder): Dsl = Dsl(builder)
      }

      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): TaptapMainland.QueryUnfinishedPurchaseResult.Result = _builder.build()

      /**
       * An uninstantiable, behaviorless type to represent the field in
       * generics.
       */
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      public class PurchasesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
       /**
        * Read view over the builder's current purchases list, created anew on each access. Changes
        * go through the add, set and clear extensions below, which call the builder rather than
        * the view.
        */
       public val purchases: com.google.protobuf.kotlin.DslList<TaptapMainland.Purchase, PurchasesProxy>
        @kotlin.jvm.JvmSynthetic
        get() = com.google.protobuf.kotlin.DslList(
          _builder.getPurchasesList()
        )
      /**
       * @param value The purchases to add.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("addPurchases")
      public fun com.google.protobuf.kotlin.DslList<TaptapMainland.Purchase, PurchasesProxy>.add(value: TaptapMainland.Purchase) {
        _builder.addPurchases(value)
      }
      /**
       * @param value The purchases to add.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("plusAssignPurchases")
      @Suppress("NOTHING_TO_INLINE")
      public inline operator fun com.google.protobuf.kotlin.DslList<TaptapMainland.Purchase, PurchasesProxy>.plusAssign(value: TaptapMainland.Purchase) {
        // Lets `purchases += item` append one element by delegating to add.
        add(value)
      }
      /**
       * @param values The purchases to add.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("addAllPurchases")
      public fun com.google.protobuf.kotlin.DslList<TaptapMainland.Purchase, PurchasesProxy>.addAll(values: kotlin.collections.Iterable<TaptapMainland.Purchase>) {
        _builder.addAllPurchases(values)
      }
      /**
       * @param values The purchases to add.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("plusAssignAllPurchases")
      @Suppress("NOTHING_TO_INLINE")
      public inline operator fun com.google.protobuf.kotlin.DslList<TaptapMainland.Purchase, PurchasesProxy>.plusAssign(values: kotlin.collections.Iterable<TaptapMainland.Purchase>) {
        addAll(values)
      }
      /**
       * @param index The index to set the value at.
       * @param value The purchases to set.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("setPurchases")
      public operator fun com.google.protobuf.kotlin.DslList<TaptapMainland.Purchase, PurchasesProxy>.set(index: kotlin.Int, value: TaptapMainland.Purchase) {
        // Replaces the element at index, which must lie within the current list size.
        _builder.setPurchases(index, value)
      }
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("clearPurchases")
      public fun com.google.protobuf.kotlin.DslList<TaptapMainland.Purchase, PurchasesProxy>.clear() {
        // Empties the list on the builder, so the purchases view reads as empty afterwards.
        _builder.clearPurchases()
      }
    }
  }
}
