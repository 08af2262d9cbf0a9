/*
 * Wraps a QueryProductParameter builder in a Kotlin DSL whose only field is the repeated
 * productIds list. Reads go through productIds, which wraps the builder's list. Writes are
 * extension functions on that list type that forward straight to the builder. The ProductIdsProxy
 * type parameter ties those extensions to this field alone, and _build turns the builder into the
 * finished message once the block is done.
 */
package Weltano.SdkProtocol

/**
 * <pre>
 * Product 查询请求
 * </pre>
 */
public object QueryProductParameterKt {
  /**
   * Holds the builder without copying it, so every DSL call changes that builder directly;
   * instances come only from _create.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: TaptapMainland.QueryProductParameter.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline queryProductParameter and copy functions call this
       * internal factory, and JvmSynthetic hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: TaptapMainland.QueryProductParameter.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): TaptapMainland.QueryProductParameter = _builder.build()

     public val productIds: com.google.protobuf.kotlin.DslList<kotlin.String, ProductIdsProxy>
      /**
       * A new read-only DslList is made on each access, so changes must go through add, set or
       * clear below.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getProductIdsList()
      )
    /**
     * @param value The productIds to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addProductIds")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ProductIdsProxy>.add(value: kotlin.String) {
      _builder.addProductIds(value)
    }
    /**
     * @param value The productIds to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignProductIds")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ProductIdsProxy>.plusAssign(value: kotlin.String) {
      add(value)
    }
    /**
     * @param values The productIds to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllProductIds")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ProductIdsProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllProductIds(values)
    }
    /**
     * @param values The productIds to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllProductIds")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ProductIdsProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The productIds to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setProductIds")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ProductIdsProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Replaces an existing element rather than inserting one; the index must already exist in
      // the list.
      _builder.setProductIds(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearProductIds")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ProductIdsProxy>.clear() {
      _builder.clearProductIds()
    }

    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class ProductIdsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
