/*
 * Builds TaptapMainland.Purchase messages by running a DSL block over a protobuf builder.
 */
@file:JvmName("PurchaseKtKt")

package Weltano.SdkProtocol

/**
 * <pre>
 * 购买参数
 * </pre>
 */
@kotlin.jvm.JvmName("_initializepurchase")
public inline fun purchase(block: PurchaseKt.Dsl.() -> Unit): TaptapMainland.Purchase =
  PurchaseKt.Dsl._create(TaptapMainland.Purchase.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder, so fields the block does not set keep this message's values; the receiver
 * itself is not changed.
 */
public inline fun TaptapMainland.Purchase.copy(block: PurchaseKt.Dsl.() -> Unit): TaptapMainland.Purchase =
  PurchaseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
