/*
 * Entry points for the SaveImageParameter DSL. One builds from a new empty builder, and the other
 * edits a copy made by toBuilder, leaving the original message unchanged.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("-initializesaveImageParameter")
public inline fun saveImageParameter(block: SaveImageParameterKt.Dsl.() -> kotlin.Unit): Common.SaveImageParameter =
  SaveImageParameterKt.Dsl._create(Common.SaveImageParameter.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun Common.SaveImageParameter.copy(block: SaveImageParameterKt.Dsl.() -> kotlin.Unit): Common.SaveImageParameter =
  SaveImageParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()
