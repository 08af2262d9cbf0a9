/*
 * Top-level entry points that build QueryProductResult and ProductDetails messages by applying a
 * block to the matching Dsl over a fresh builder or an existing message's builder.
 */
@file:JvmName("QueryProductResultKtKt")

package Weltano.SdkProtocol

/**
 * <pre>
 * Product 查询响应
 * </pre>
 */
@kotlin.jvm.JvmName("_initializequeryProductResult")
public inline fun queryProductResult(block: QueryProductResultKt.Dsl.() -> Unit): Weltano.SdkProtocol.TaptapMainland.QueryProductResult =
  QueryProductResultKt.Dsl._create(Weltano.SdkProtocol.TaptapMainland.QueryProductResult.newBuilder()).apply { block() }._build()
/**
 * details kept from this stay in place, so adding in the block appends after them.
 */
public inline fun Weltano.SdkProtocol.TaptapMainland.QueryProductResult.copy(block: QueryProductResultKt.Dsl.() -> Unit): Weltano.SdkProtocol.TaptapMainland.QueryProductResult =
  QueryProductResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Changes only one ProductDetails; a result that holds it must be rebuilt to see the new value.
 */
public inline fun Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails.copy(block: QueryProductResultKt.ProductDetailsKt.Dsl.() -> Unit): Weltano.SdkProtocol.TaptapMainland.QueryProductResult.ProductDetails =
  QueryProductResultKt.ProductDetailsKt.Dsl._create(this.toBuilder()).apply { block() }._build()
