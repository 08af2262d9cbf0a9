/*
 * Returns a new FinishPurchaseResult that starts from the receiver's values, with the block free
 * to change or clear the status code.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmSynthetic
public inline fun Weltano.SdkProtocol.TaptapMainland.FinishPurchaseResult.copy(block: Weltano.SdkProtocol.FinishPurchaseResultKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.TaptapMainland.FinishPurchaseResult =
  Weltano.SdkProtocol.FinishPurchaseResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
