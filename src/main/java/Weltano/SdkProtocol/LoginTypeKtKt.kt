/*
 * Builds a new LoginType, or a copy through toBuilder, by running an empty-capable DSL block and
 * then calling build.
 */
package Weltano.SdkProtocol

@kotlin.jvm.JvmName("_initializeloginType")
inline fun loginType(block: LoginTypeKt.Dsl.() -> Unit): Common.LoginType =
  LoginTypeKt.Dsl._create(Common.LoginType.newBuilder()).apply { block() }._build()
inline fun Common.LoginType.copy(block: LoginTypeKt.Dsl.() -> Unit): Common.LoginType =
  LoginTypeKt.Dsl._create(this.toBuilder()).apply { block() }._build()
