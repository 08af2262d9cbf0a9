/*
 * Wraps a LoginType builder in a Kotlin DSL scope; the message exposes no settable fields here, so
 * the wrapper can only be created by _create and finished by _build.
 */
package Weltano.SdkProtocol

object LoginTypeKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: Common.LoginType.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Common.LoginType.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Common.LoginType = _builder.build()
  }
}
