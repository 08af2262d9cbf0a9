/*
 * Wraps a Common.ApplePayTransaction builder so a DSL block can read and write its eight fields as
 * Kotlin properties. Every accessor and clear call delegates at once to the single private
 * builder, and the DSL keeps no copies, so a getter called after a setter in the same block sees
 * the new value. The factory and copy functions create the wrapper through _create, run the block,
 * then call _build; writes made after _build do not reach the returned message.
 */
package Weltano.SdkProtocol

/** Dsl for constructing an instance of [Common.ApplePayTransaction]. */
public object ApplePayTransactionKt {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: Common.ApplePayTransaction.Builder
    ) {
        /**
         * The companion is internal but PublishedApi, so the inline functions in the companion
         * file may reach _create, and the private constructor leaves _create as the only way to
         * get a Dsl.
         */
        @Suppress("UNUSED_PARAMETER")
        @kotlin.PublishedApi
        internal companion object {
            @kotlin.jvm.JvmSynthetic
            public fun _create(builder: Common.ApplePayTransaction.Builder): Dsl = Dsl(builder)
        }

        /**
         * Turns the builder's current state into a message; fields the block never sets or clears
         * keep what the builder started with, defaults for the factory and the receiver's values
         * for copy.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): Common.ApplePayTransaction = _builder.build()

        /**
         * `id`
         */
        public var id: kotlin.Long
            @JvmName("getId")
            get() = _builder.getId()
            @JvmName("setId")
            set(value) {
              // Stores the value as given: neither this setter nor the builder checks its range,
              // so a zero or negative id passes through.
              _builder.setId(value)
            }
        /**
         * `id`
         */
        public fun clearId() {
            _builder.clearId()
        }

        /**
         * `originalId`
         */
        public var originalId: kotlin.Long
            @JvmName("getOriginalId")
            get() = _builder.getOriginalId()
            @JvmName("setOriginalId")
            set(value) {
              _builder.setOriginalId(value)
            }
        /**
         * `originalId`
         */
        public fun clearOriginalId() {
            _builder.clearOriginalId()
        }

        /**
         * `string representation`
         */
        public var representation: kotlin.String
            @JvmName("getRepresentation")
            get() = _builder.getRepresentation()
            @JvmName("setRepresentation")
            set(value) {
              _builder.setRepresentation(value)
            }
        /**
         * `string representation`
         */
        public fun clearRepresentation() {
            // Resets representation to the field's proto default, so inside copy it drops the
            // value carried over from the source message.
            _builder.clearRepresentation()
        }

        /**
         * `string appAccountToken`
         */
        public var appAccountToken: kotlin.String
            @JvmName("getAppAccountToken")
            get() = _builder.getAppAccountToken()
            @JvmName("setAppAccountToken")
            set(value) {
              _builder.setAppAccountToken(value)
            }
        /**
         * `string appAccountToken`
         */
        public fun clearAppAccountToken() {
            _builder.clearAppAccountToken()
        }

        /**
         * `string productId`
         */
        public var productId: kotlin.String
            @JvmName("getProductId")
            get() = _builder.getProductId()
            @JvmName("setProductId")
            set(value) {
              _builder.setProductId(value)
            }
        /**
         * `string productId`
         */
        public fun clearProductId() {
            _builder.clearProductId()
        }

        /**
         * `string appBundleId`
         */
        public var appBundleId: kotlin.String
            @JvmName("getAppBundleId")
            get() = _builder.getAppBundleId()
            @JvmName("setAppBundleId")
            set(value) {
              _builder.setAppBundleId(value)
            }
        /**
         * `string appBundleId`
         */
        public fun clearAppBundleId() {
            _builder.clearAppBundleId()
        }

        /**
         * `purchaseDate`
         */
        public var purchaseDate: kotlin.Long
            @JvmName("getPurchaseDate")
            get() = _builder.getPurchaseDate()
            @JvmName("setPurchaseDate")
            set(value) {
              _builder.setPurchaseDate(value)
            }
        /**
         * `purchaseDate`
         */
        public fun clearPurchaseDate() {
            _builder.clearPurchaseDate()
        }

        /**
         * `purchasedQuantity`
         */
        public var purchasedQuantity: kotlin.Int
            @JvmName("getPurchasedQuantity")
            get() = _builder.getPurchasedQuantity()
            @JvmName("setPurchasedQuantity")
            set(value) {
              // No range check here either; for example purchasedQuantity = -1 is stored and built
              // as -1.
              _builder.setPurchasedQuantity(value)
            }
        /**
         * `purchasedQuantity`
         */
        public fun clearPurchasedQuantity() {
            _builder.clearPurchasedQuantity()
        }
    }
}
