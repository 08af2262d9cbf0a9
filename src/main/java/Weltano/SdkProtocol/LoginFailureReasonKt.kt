package Weltano.SdkProtocol

/**
 * Wraps a LoginFailureReason builder in a Dsl that exposes no fields. _build therefore returns a
 * message holding only what the supplied builder already contained.
 */
object LoginFailureReasonKt {
  /**
   * Protobuf type `LoginFailureReason`
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  class Dsl private constructor(
    private val _builder: Common.LoginFailureReason.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @PublishedApi
      internal fun _create(builder: Common.LoginFailureReason.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Common.LoginFailureReason = _builder.build()

  }
}
