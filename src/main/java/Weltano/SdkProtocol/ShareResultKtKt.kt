/*
 * Top-level builders and copy helpers for share result messages, plus a view of r that returns
 * null when r is unset.
 */
@file:JvmName("ShareResultKtKt")

package Weltano.SdkProtocol

@kotlin.jvm.JvmName("_initializeshareResult")
public inline fun shareResult(block: ShareResultKt.Dsl.() -> kotlin.Unit): Common.ShareResult =
  ShareResultKt.Dsl._create(Common.ShareResult.newBuilder()).apply { block() }._build()

/**
 * Copies via toBuilder, so the original message stays unchanged.
 */
public inline fun Common.ShareResult.copy(block: ShareResultKt.Dsl.() -> kotlin.Unit): Common.ShareResult =
  ShareResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public inline fun Common.ShareResult.Result.copy(block: ShareResultKt.ResultKt.Dsl.() -> kotlin.Unit): Common.ShareResult.Result =
  ShareResultKt.ResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Gives null when r is unset, instead of the default Result.
 */
public val Common.ShareResultOrBuilder.rOrNull: Common.ShareResult.Result?
  get() = if (hasR()) getR() else null
