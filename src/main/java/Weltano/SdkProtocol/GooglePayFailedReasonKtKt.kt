/*
 * copy starts Dsl from the receiver's toBuilder, runs the block, and builds a new message instead
 * of changing the receiver.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmSynthetic
public inline fun Weltano.SdkProtocol.Common.GooglePayFailedReason.copy(block: Weltano.SdkProtocol.GooglePayFailedReasonKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.Common.GooglePayFailedReason =
  Weltano.SdkProtocol.GooglePayFailedReasonKt.Dsl._create(this.toBuilder()).apply { block() }._build()
