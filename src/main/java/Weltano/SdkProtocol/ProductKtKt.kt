/*
 * Builds new or copied Product messages from a DSL block and adds a null-returning view of
 * currencyPrice.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("_initializeproduct")
inline fun product(block: ProductKt.Dsl.() -> Unit): Common.Product =
  ProductKt.Dsl._create(Common.Product.newBuilder()).apply { block() }._build()
inline fun Common.Product.copy(block: ProductKt.Dsl.() -> Unit): Common.Product =
  ProductKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Gives null when hasCurrencyPrice is false.
 */
val Common.ProductOrBuilder.currencyPriceOrNull: Common.Currency?
  get() = if (hasCurrencyPrice()) getCurrencyPrice() else null
