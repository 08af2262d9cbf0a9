/*
 * Returns a new Currency copied from the receiver, with the block's changes applied through Dsl.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmSynthetic
public inline fun Weltano.SdkProtocol.Common.Currency.copy(block: Weltano.SdkProtocol.CurrencyKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.Common.Currency =
  Weltano.SdkProtocol.CurrencyKt.Dsl._create(this.toBuilder()).apply { block() }._build()
