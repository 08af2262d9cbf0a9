/*
 * Provides Kotlin DSL builders for QueryProductResult and its nested ProductDetails message. The
 * outer Dsl exposes the repeated details list, and its add, addAll, set and clear extensions
 * forward to the result's builder. ProductDetailsKt.Dsl exposes six string properties, each
 * reading and writing the detail builder directly. An entry can be built with productDetails and
 * then added to details inside queryProductResult. Each Dsl wraps the builder handed to _create
 * and never copies it, and _build produces the message after the block has run.
 */
package Weltano.SdkProtocol

/**
 * <pre>
 * Product 查询响应
 * </pre>
 */
public object QueryProductResultKt {
  /**
   * Builds one standalone ProductDetails from a fresh builder; the result is an immutable message,
   * so it can be added to details any number of times.
   */
  @kotlin.jvm.JvmName("_initializeproductDetails")
  public inline fun productDetails(block: QueryProductResultKt.ProductDetailsKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails =
    QueryProductResultKt.ProductDetailsKt.Dsl._create(Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails.newBuilder()).apply { block() }._build()

  /**
   * Each instance holds the single QueryProductResult builder passed to _create, and every member
   * below edits that builder in place.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Weltano.SdkProtocol.TaptapMainland.QueryProductResult.Builder
  ) {
    public companion object {
      /**
       * Internal but PublishedApi, so the public inline queryProductResult and copy functions can
       * reach it after they are expanded in callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Weltano.SdkProtocol.TaptapMainland.QueryProductResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Weltano.SdkProtocol.TaptapMainland.QueryProductResult = _builder.build()

     public val details: com.google.protobuf.kotlin.DslList<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails, DetailsProxy>
      // Wraps the builder's current details list in a new DslList on each read; the wrapper only
      // reads, and the extensions below do the writing.
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getDetailsList()
      )
    /**
     * @param value The details to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addDetails")
    public fun com.google.protobuf.kotlin.DslList<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails, DetailsProxy>.add(value: Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails) {
      // Appends one entry after any entries already present, such as those kept by copy.
      _builder.addDetails(value)
    }
    /**
     * @param value The details to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignDetails")
    public inline operator fun com.google.protobuf.kotlin.DslList<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails, DetailsProxy>.plusAssign(value: Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails) {
      add(value)
    }
    /**
     * @param values The details to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllDetails")
    public fun com.google.protobuf.kotlin.DslList<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails, DetailsProxy>.addAll(values: kotlin.collections.Iterable<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails>) {
      // Appends each element of values in iteration order; an empty Iterable leaves the list
      // unchanged.
      _builder.addAllDetails(values)
    }
    /**
     * @param values The details to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllDetails")
    public inline operator fun com.google.protobuf.kotlin.DslList<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails, DetailsProxy>.plusAssign(values: kotlin.collections.Iterable<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The details to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setDetails")
    public operator fun com.google.protobuf.kotlin.DslList<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails, DetailsProxy>.set(index: kotlin.Int, value: Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails) {
      // Overwrites the entry at an existing index; it cannot grow the list, so new entries need
      // add.
      _builder.setDetails(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearDetails")
    public fun com.google.protobuf.kotlin.DslList<Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails, DetailsProxy>.clear() {
      _builder.clearDetails()
    }

    // Used only as a type argument, it gives these extensions a receiver type of their own so they
    // apply to details alone.
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class DetailsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
  /**
   * Holds the Dsl for a single ProductDetails entry, which productDetails above and its copy
   * function use.
   */
  public object ProductDetailsKt {
    /**
     * Wraps a ProductDetails builder; each property getter reads the builder's current value and
     * each setter writes straight through to it.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
      private val _builder: Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails.Builder
    ) {
      public companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails.Builder): Dsl = Dsl(builder)
      }

      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _build(): Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails = _builder.build()

      /**
       * Setting it twice keeps only the last value, since the setter overwrites the builder's
       * field.
       */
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

      public var productType: kotlin.String
        @JvmName("getProductType")
        get() = _builder.getProductType()
        @JvmName("setProductType")
        set(value) {
          _builder.setProductType(value)
        }
      public fun clearProductType() {
        _builder.clearProductType()
      }

      public var icon: kotlin.String
        @JvmName("getIcon")
        get() = _builder.getIcon()
        @JvmName("setIcon")
        set(value) {
          _builder.setIcon(value)
        }
      public fun clearIcon() {
        _builder.clearIcon()
      }

      public var name: kotlin.String
        @JvmName("getName")
        get() = _builder.getName()
        @JvmName("setName")
        set(value) {
          _builder.setName(value)
        }
      public fun clearName() {
        _builder.clearName()
      }

      public var regionId: kotlin.String
        @JvmName("getRegionId")
        get() = _builder.getRegionId()
        @JvmName("setRegionId")
        set(value) {
          _builder.setRegionId(value)
        }
      public fun clearRegionId() {
        _builder.clearRegionId()
      }

      public var description: kotlin.String
        @JvmName("getDescription")
        get() = _builder.getDescription()
        @JvmName("setDescription")
        set(value) {
          _builder.setDescription(value)
        }
      /**
       * Resets description to its default, which inside a copy block drops the value inherited
       * from the source message.
       */
      public fun clearDescription() {
        _builder.clearDescription()
      }
    }
  }
}
