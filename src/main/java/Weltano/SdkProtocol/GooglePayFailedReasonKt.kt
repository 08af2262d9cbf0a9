/*
 * Builds GooglePayFailedReason messages from a Kotlin block: googlePayFailedReason wraps a fresh
 * builder in Dsl, runs the block and builds. Dsl declares no field accessors here.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("-initializegooglePayFailedReason")
public inline fun googlePayFailedReason(block: Weltano.SdkProtocol.GooglePayFailedReasonKt.Dsl.() -> kotlin.Unit): Weltano.SdkProtocol.Common.GooglePayFailedReason =
  Weltano.SdkProtocol.GooglePayFailedReasonKt.Dsl._create(Weltano.SdkProtocol.Common.GooglePayFailedReason.newBuilder()).apply { block() }._build()
public object GooglePayFailedReasonKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Weltano.SdkProtocol.Common.GooglePayFailedReason.Builder
  ) {
    /**
     * _create and _build are JvmSynthetic, so Java code does not see them.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Weltano.SdkProtocol.Common.GooglePayFailedReason.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Weltano.SdkProtocol.Common.GooglePayFailedReason = _builder.build()
  }
}
