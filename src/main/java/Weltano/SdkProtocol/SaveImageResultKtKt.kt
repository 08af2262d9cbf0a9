/*
 * Entry points for the SaveImageResult DSL. They build from a new builder, or edit a toBuilder
 * copy so that the source message itself is never modified.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("-initializesaveImageResult")
public inline fun saveImageResult(block: SaveImageResultKt.Dsl.() -> kotlin.Unit): Common.SaveImageResult =
  SaveImageResultKt.Dsl._create(Common.SaveImageResult.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Common.SaveImageResult.copy(block: SaveImageResultKt.Dsl.() -> kotlin.Unit): Common.SaveImageResult =
  SaveImageResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
