/*
 * Top-level entry points for building and copying share parameter messages and for reading their
 * optional nested fields, grouped under one JVM class name.
 */
@file:JvmName("ShareParameterKtKt")

package Weltano.SdkProtocol

@kotlin.jvm.JvmName("_initializeshareParameter")
public inline fun shareParameter(block: ShareParameterKt.Dsl.() -> kotlin.Unit): Common.ShareParameter =
  ShareParameterKt.Dsl._create(Common.ShareParameter.newBuilder()).apply { block() }._build()

/**
 * Starts from toBuilder, so fields the block leaves alone keep the receiver's values, and the
 * receiver itself is not changed.
 */
public inline fun Common.ShareParameter.copy(block: ShareParameterKt.Dsl.() -> kotlin.Unit): Common.ShareParameter =
  ShareParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public inline fun Common.ShareParameter.ShareUrlParameter.copy(block: ShareParameterKt.ShareUrlParameterKt.Dsl.() -> kotlin.Unit): Common.ShareParameter.ShareUrlParameter =
  ShareParameterKt.ShareUrlParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public inline fun Common.ShareParameter.ShareImageParameter.copy(block: ShareParameterKt.ShareImageParameterKt.Dsl.() -> kotlin.Unit): Common.ShareParameter.ShareImageParameter =
  ShareParameterKt.ShareImageParameterKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Maps an unset url to null instead of the default instance that getUrl would give; imageOrNull
 * below does the same for image.
 */
public val Common.ShareParameterOrBuilder.urlOrNull: Common.ShareParameter.ShareUrlParameter?
  get() = if (hasUrl()) getUrl() else null

public val Common.ShareParameterOrBuilder.imageOrNull: Common.ShareParameter.ShareImageParameter?
  get() = if (hasImage()) getImage() else null
