/*
 * Wraps a Common.ApplePayFailedReason builder for the DSL; it exposes no fields, so a block can
 * set nothing and _build returns the message as the builder already holds it.
 */
package Weltano.SdkProtocol

/** Dsl for constructing an instance of [Common.ApplePayFailedReason]. */
public object ApplePayFailedReasonKt {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: Common.ApplePayFailedReason.Builder
    ) {
        @Suppress("UNUSED_PARAMETER")
        @kotlin.PublishedApi
        internal companion object {
            @kotlin.jvm.JvmSynthetic
            public fun _create(builder: Common.ApplePayFailedReason.Builder): Dsl = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): Common.ApplePayFailedReason = _builder.build()
    }
}
