/*
 * copy seeds Dsl with the receiver's toBuilder, runs the block and builds a new message, leaving
 * the receiver unchanged.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmSynthetic
public inline fun Weltano.SdkProtocol.Common.CommonFailedReason.copy(block: Weltano.SdkProtocol.CommonFailedReasonKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.Common.CommonFailedReason =
  Weltano.SdkProtocol.CommonFailedReasonKt.Dsl._create(this.toBuilder()).apply { block() }._build()
