/*
 * Builds Common.AnalyticsLogEventParameter values through the Dsl: the factory runs the block on a
 * new builder, copy runs it on a builder seeded from an existing message, and each ends with
 * _build.
 */
package Weltano.SdkProtocol

/**
 * Constructs an instance of [Common.AnalyticsLogEventParameter].
 */
@kotlin.jvm.JvmName("-initializeanalyticsLogEventParameter")
public inline fun analyticsLogEventParameter(block: AnalyticsLogEventParameterKt.Dsl.() -> kotlin.Unit): Common.AnalyticsLogEventParameter =
  AnalyticsLogEventParameterKt.Dsl._create(Common.AnalyticsLogEventParameter.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Common.AnalyticsLogEventParameter.copy(block: Weltano.SdkProtocol.AnalyticsLogEventParameterKt.Dsl.() -> kotlin.Unit): Common.AnalyticsLogEventParameter =
  AnalyticsLogEventParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()
