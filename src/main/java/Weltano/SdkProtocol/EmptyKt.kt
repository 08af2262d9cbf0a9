/*
 * Wraps an Empty builder in Dsl: _create takes a caller-supplied builder and _build returns its
 * built message, with no fields to set in between.
 */
package Weltano.SdkProtocol

public object EmptyKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Weltano.SdkProtocol.Common.Empty.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Weltano.SdkProtocol.Common.Empty.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Weltano.SdkProtocol.Common.Empty = _builder.build()
  }
}
