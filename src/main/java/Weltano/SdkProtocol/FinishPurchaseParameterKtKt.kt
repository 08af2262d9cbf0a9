/*
 * Copies the receiver into a new builder, applies the block's edits through Dsl and builds a
 * separate message.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmSynthetic
public inline fun Weltano.SdkProtocol.TaptapMainland.FinishPurchaseParameter.copy(block: Weltano.SdkProtocol.FinishPurchaseParameterKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.TaptapMainland.FinishPurchaseParameter =
  Weltano.SdkProtocol.FinishPurchaseParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()
