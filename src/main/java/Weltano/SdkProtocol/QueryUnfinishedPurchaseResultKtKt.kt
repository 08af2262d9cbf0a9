/*
 * Supplies the entry points of the QueryUnfinishedPurchaseResult DSL. It builds from an empty
 * builder, copies either message through toBuilder so the original stays unchanged, and reads r as
 * a nullable value.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("-initializequeryUnfinishedPurchaseResult")
public inline fun queryUnfinishedPurchaseResult(block: QueryUnfinishedPurchaseResultKt.Dsl.() -> kotlin.Unit): TaptapMainland.QueryUnfinishedPurchaseResult =
  QueryUnfinishedPurchaseResultKt.Dsl._create(TaptapMainland.QueryUnfinishedPurchaseResult.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified with the given `block`.
 */
public inline fun TaptapMainland.QueryUnfinishedPurchaseResult.copy(block: QueryUnfinishedPurchaseResultKt.Dsl.() -> Unit): TaptapMainland.QueryUnfinishedPurchaseResult =
  QueryUnfinishedPurchaseResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified with the given `block`.
 */
public inline fun TaptapMainland.QueryUnfinishedPurchaseResult.Result.copy(block: QueryUnfinishedPurchaseResultKt.ResultKt.Dsl.() -> Unit): TaptapMainland.QueryUnfinishedPurchaseResult.Result =
  QueryUnfinishedPurchaseResultKt.ResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Yields r only when hasR is true, so an unset field reads as null instead of the default Result
 * instance that the plain getter returns.
 */
public val TaptapMainland.QueryUnfinishedPurchaseResultOrBuilder.rOrNull: TaptapMainland.QueryUnfinishedPurchaseResult.Result?
  get() = if (hasR()) {
    r
  } else {
    null
  }
