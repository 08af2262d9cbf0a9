/*
 * Entry points that wrap a new or copied builder in a Dsl, run the block on it and build a
 * MyCardTransaction.
 */
package Weltano.SdkProtocol

/**
 * MyCardTransaction is a record of MyCardTransaction.
 */
@kotlin.jvm.JvmName("_initializemyCardTransaction")
inline fun myCardTransaction(block: MyCardTransactionKt.Dsl.() -> Unit): Common.MyCardTransaction =
  MyCardTransactionKt.Dsl._create(Common.MyCardTransaction.newBuilder()).apply { block() }._build()
inline fun Common.MyCardTransaction.copy(block: MyCardTransactionKt.Dsl.() -> Unit): Common.MyCardTransaction =
  MyCardTransactionKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Yields null instead of the default Currency when price was never set.
 */
val Common.MyCardTransactionOrBuilder.priceOrNull: Common.Currency?
  get() = if (hasPrice()) getPrice() else null
