/*
 * Entry points that build QueryProductParameter messages by running a block on
 * QueryProductParameterKt.Dsl over a new or copied builder.
 */
@file:JvmName("QueryProductParameterKtKt")

package Weltano.SdkProtocol

/**
 * <pre>
 * Product 查询请求
 * </pre>
 */
@kotlin.jvm.JvmName("_initializequeryProductParameter")
public inline fun queryProductParameter(block: QueryProductParameterKt.Dsl.() -> Unit): TaptapMainland.QueryProductParameter =
  QueryProductParameterKt.Dsl._create(TaptapMainland.QueryProductParameter.newBuilder()).apply { block() }._build()
/**
 * toBuilder keeps the existing productIds, so += in the block appends to them rather than
 * replacing them.
 */
public inline fun TaptapMainland.QueryProductParameter.copy(block: QueryProductParameterKt.Dsl.() -> Unit): TaptapMainland.QueryProductParameter =
  QueryProductParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()
