/*
 * Entry points that produce QueryUnfinishedPurchaseParameter messages; since its Dsl exposes no
 * fields, queryUnfinishedPurchaseParameter returns a message built from a fresh builder.
 */
@file:JvmName("QueryUnfinishedPurchaseParameterKtKt")

package Weltano.SdkProtocol

/**
 * <pre>
 * 查询未完成订单请求
 * </pre>
 */
@kotlin.jvm.JvmName("_initializequeryUnfinishedPurchaseParameter")
public inline fun queryUnfinishedPurchaseParameter(block: QueryUnfinishedPurchaseParameterKt.Dsl.() -> Unit): TaptapMainland.QueryUnfinishedPurchaseParameter =
  QueryUnfinishedPurchaseParameterKt.Dsl._create(TaptapMainland.QueryUnfinishedPurchaseParameter.newBuilder()).apply { block() }._build()
/**
 * Rebuilds from toBuilder with nothing for the block to change, giving a message equal to this
 * one.
 */
public inline fun TaptapMainland.QueryUnfinishedPurchaseParameter.copy(block: QueryUnfinishedPurchaseParameterKt.Dsl.() -> Unit): TaptapMainland.QueryUnfinishedPurchaseParameter =
  QueryUnfinishedPurchaseParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()
