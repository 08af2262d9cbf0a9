/*
 * Wraps a TaptapMainland.AskPushNotificationPermissionResult builder so a DSL block can set its
 * one boolean, success, as a property. The getter, the setter and clearSuccess all go straight to
 * the private builder, and _build turns its state into the message.
 */
package Weltano.SdkProtocol

/** Dsl for constructing an instance of [TaptapMainland.AskPushNotificationPermissionResult]. */
public object AskPushNotificationPermissionResultKt {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: TaptapMainland.AskPushNotificationPermissionResult.Builder
    ) {
        @Suppress("UNUSED_PARAMETER")
        @kotlin.PublishedApi
        internal companion object {
            @kotlin.jvm.JvmSynthetic
            public fun _create(builder: TaptapMainland.AskPushNotificationPermissionResult.Builder): Dsl = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): TaptapMainland.AskPushNotificationPermissionResult = _builder.build()

        /**
         * `bool success`
         */
        public var success: kotlin.Boolean
            @JvmName("getSuccess")
            get() = _builder.getSuccess()
            @JvmName("setSuccess")
            set(value) {
              _builder.setSuccess(value)
            }
        /**
         * `bool success`
         */
        public fun clearSuccess() {
            // Returns success to its proto default of false; after copy on a message whose success
            // is true, calling this yields false in the result.
            _builder.clearSuccess()
        }
    }
}
