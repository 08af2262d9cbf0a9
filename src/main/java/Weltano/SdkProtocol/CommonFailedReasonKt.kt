/*
 * Builds CommonFailedReason messages from a Kotlin block: a fresh builder is wrapped in Dsl, the
 * block runs against it, and build produces the message. Dsl has no field setters here.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("-initializecommonFailedReason")
public inline fun commonFailedReason(block: Weltano.SdkProtocol.CommonFailedReasonKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.Common.CommonFailedReason =
  Weltano.SdkProtocol.CommonFailedReasonKt.Dsl._create(Weltano.SdkProtocol.Common.CommonFailedReason.newBuilder()).apply { block() }._build()
public object CommonFailedReasonKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Weltano.SdkProtocol.Common.CommonFailedReason.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline builder functions call these internal factories from
       * code inlined into other modules.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Weltano.SdkProtocol.Common.CommonFailedReason.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Weltano.SdkProtocol.Common.CommonFailedReason = _builder.build()
  }
}
