/*
 * Holds the entry points for Common.ApplePayTransaction: the factory fills a fresh builder, while
 * copy fills one from toBuilder, so unset fields keep the source's values and the source stays
 * unchanged.
 */
package Weltano.SdkProtocol

/**
 * Constructs an instance of [Common.ApplePayTransaction].
 */
@kotlin.jvm.JvmName("-initializeapplePayTransaction")
public inline fun applePayTransaction(block: ApplePayTransactionKt.Dsl.() -> kotlin.Unit): Common.ApplePayTransaction =
  ApplePayTransactionKt.Dsl._create(Common.ApplePayTransaction.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Common.ApplePayTransaction.copy(block: Weltano.SdkProtocol.ApplePayTransactionKt.Dsl.() -> kotlin.Unit): Common.ApplePayTransaction =
  ApplePayTransactionKt.Dsl._create(this.toBuilder()).apply { block() }._build()
