/*
 * Holds the entry points for Common.AdjustTrackEventParameter: a factory that fills a fresh
 * builder, and a copy that starts from the receiver's fields and leaves the receiver unchanged.
 */
package Weltano.SdkProtocol

/**
 * Constructs an instance of [Common.AdjustTrackEventParameter].
 */
@kotlin.jvm.JvmName("-initializeadjustTrackEventParameter")
public inline fun adjustTrackEventParameter(block: AdjustTrackEventParameterKt.Dsl.() -> kotlin.Unit): Common.AdjustTrackEventParameter =
  AdjustTrackEventParameterKt.Dsl._create(Common.AdjustTrackEventParameter.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Common.AdjustTrackEventParameter.copy(block: Weltano.SdkProtocol.AdjustTrackEventParameterKt.Dsl.() -> kotlin.Unit): Common.AdjustTrackEventParameter =
  AdjustTrackEventParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null for an unset revenue, where getRevenue alone gives a default Currency; the Dsl's
 * revenueOrNull reads its builder through this.
 */
public val Common.AdjustTrackEventParameterOrBuilder.revenueOrNull: Common.Currency?
  get() = if (hasRevenue()) getRevenue() else null
