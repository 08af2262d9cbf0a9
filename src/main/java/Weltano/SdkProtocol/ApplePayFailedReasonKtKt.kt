/*
 * Creates Common.ApplePayFailedReason messages; because the Dsl has no setters, the factory
 * returns a default instance and copy returns a message with the same contents as its receiver.
 */
package Weltano.SdkProtocol

/**
 * Constructs an instance of [Common.ApplePayFailedReason].
 */
@kotlin.jvm.JvmName("-initializeapplePayFailedReason")
public inline fun applePayFailedReason(block: ApplePayFailedReasonKt.Dsl.() -> kotlin.Unit): Common.ApplePayFailedReason =
  ApplePayFailedReasonKt.Dsl._create(Common.ApplePayFailedReason.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Common.ApplePayFailedReason.copy(block: Weltano.SdkProtocol.ApplePayFailedReasonKt.Dsl.() -> kotlin.Unit): Common.ApplePayFailedReason =
  ApplePayFailedReasonKt.Dsl._create(this.toBuilder()).apply { block() }._build()
