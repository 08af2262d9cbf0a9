/*
 * Wraps a Common.AdjustTrackEventParameter builder so a DSL block can fill the message with plain
 * property syntax. Every getter, setter, clear and has call goes straight to the one private
 * builder, and _build later turns those writes into the message. A Dsl can only be made through
 * _create, which the inline factory and copy functions call before they run the block and then
 * _build.
 */
package Weltano.SdkProtocol

/** Dsl for constructing an instance of [Common.AdjustTrackEventParameter]. */
public object AdjustTrackEventParameterKt {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: Common.AdjustTrackEventParameter.Builder
    ) {
        /**
         * PublishedApi lets the public inline functions in the companion file call this internal
         * companion, whose _create is the only way past the private constructor.
         */
        @Suppress("UNUSED_PARAMETER")
        @kotlin.PublishedApi
        internal companion object {
            @kotlin.jvm.JvmSynthetic
            public fun _create(builder: Common.AdjustTrackEventParameter.Builder): Dsl = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): Common.AdjustTrackEventParameter = _builder.build()

        /**
         * `string token`
         */
        public var token: kotlin.String
            @JvmName("getToken")
            get() = _builder.getToken()
            @JvmName("setToken")
            set(value) {
              _builder.setToken(value)
            }
        /**
         * `string token`
         */
        public fun clearToken() {
            _builder.clearToken()
        }

        /**
         * `Currency revenue`
         */
        public var revenue: Common.Currency
            @JvmName("getRevenue")
            get() = _builder.getRevenue()
            @JvmName("setRevenue")
            set(value) {
              _builder.setRevenue(value)
            }
        /**
         * `Currency revenue`
         */
        public fun clearRevenue() {
            _builder.clearRevenue()
        }
        /**
         * `Currency revenue`
         * @return Whether the revenue field is set.
         */
        public fun hasRevenue(): kotlin.Boolean {
            // Reports presence, not value: after clearRevenue this is false, while the revenue
            // getter still returns a default Currency rather than null.
            return _builder.hasRevenue()
        }
        /**
         * `Currency revenue`
         */
        public val Dsl.revenueOrNull: Common.Currency?
          get() = _builder.revenueOrNull

        /**
         * `optional string deduplicationId`
         */
        public var deduplicationId: kotlin.String
            @JvmName("getDeduplicationId")
            get() = _builder.getDeduplicationId()
            @JvmName("setDeduplicationId")
            set(value) {
              _builder.setDeduplicationId(value)
            }
        /**
         * `optional string deduplicationId`
         */
        public fun clearDeduplicationId() {
            _builder.clearDeduplicationId()
        }
        /**
         * `optional string deduplicationId`
         * @return Whether the deduplicationId field is set.
         */
        public fun hasDeduplicationId(): kotlin.Boolean {
            // The optional field has presence, so setting it even to its default value makes this
            // true, and only clearDeduplicationId makes it false again.
            return _builder.hasDeduplicationId()
        }
    }
}
