/*
 * Builds and edits HasPushNotificationPermissionResult messages through a Kotlin receiver block.
 * The top-level initializer and copy both pass a builder to Dsl._create, run the caller's block on
 * that wrapper, and finish with _build. Every property write therefore lands on the one builder
 * before the immutable message is produced.
 */
package Weltano.SdkProtocol

inline fun _initializehasPushNotificationPermissionResult(block: HasPushNotificationPermissionResultKt.Dsl.() -> Unit): TaptapMainland.HasPushNotificationPermissionResult = HasPushNotificationPermissionResultKt.Dsl._create(TaptapMainland.HasPushNotificationPermissionResult.newBuilder()).apply { block() }._build()
object HasPushNotificationPermissionResultKt {
    /**
     * Protobuf type `HasPushNotificationPermissionResult`
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    class Dsl private constructor(
      private val _builder: TaptapMainland.HasPushNotificationPermissionResult.Builder
    ) {
        companion object {
            @kotlin.jvm.JvmSynthetic
            @PublishedApi
            internal fun _create(builder: TaptapMainland.HasPushNotificationPermissionResult.Builder): Dsl = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @PublishedApi
        internal fun _build(): TaptapMainland.HasPushNotificationPermissionResult = _builder.build()

        /**
         * Reads and writes go straight to the builder, so a get later in the same block sees an
         * earlier set.
         */
        var result: Boolean
          @JvmName("getResult")
          get() = _builder.getResult()
          @JvmName("setResult")
          set(value) {
              _builder.setResult(value)
          }

        fun clearResult() {
            _builder.clearResult()
        }
    }
}
/**
 * Starts from toBuilder, so fields the block leaves alone keep the receiver's values, and the
 * receiver message itself stays unchanged.
 */
inline fun TaptapMainland.HasPushNotificationPermissionResult.copy(block: HasPushNotificationPermissionResultKt.Dsl.() -> Unit): TaptapMainland.HasPushNotificationPermissionResult =
  HasPushNotificationPermissionResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
