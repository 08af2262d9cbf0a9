package Weltano.SdkProtocol

inline fun _initializegooglePayPurchase(block: GooglePayPurchaseKt.Dsl.() -> Unit): Common.GooglePayPurchase = GooglePayPurchaseKt.Dsl._create(Common.GooglePayPurchase.newBuilder()).apply { block() }._build()

/**
 * Starts from this message's builder, so fields the block leaves alone keep their current values.
 */
inline fun Weltano.SdkProtocol.Common.GooglePayPurchase.copy(block: Weltano.SdkProtocol.GooglePayPurchaseKt.Dsl.() -> Unit): Weltano.SdkProtocol.Common.GooglePayPurchase =
  Weltano.SdkProtocol.GooglePayPurchaseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
