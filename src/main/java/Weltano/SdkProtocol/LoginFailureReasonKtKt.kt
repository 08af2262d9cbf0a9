package Weltano.SdkProtocol

/**
 * DSL function for constructing new instances of [Weltano.SdkProtocol.Common.LoginFailureReason].
 *
 * @param block lambda function for handling initialization
 */
@kotlin.jvm.JvmName("_initializeloginFailureReason")
inline fun loginFailureReason(block: LoginFailureReasonKt.Dsl.() -> Unit): Common.LoginFailureReason =
  LoginFailureReasonKt.Dsl._create(Common.LoginFailureReason.newBuilder()).apply { block() }._build()
/**
 * DSL function for copying and modifying instances of [Weltano.SdkProtocol.Common.LoginFailureReason].
 *
 * @param block lambda function for handling modification
 */
inline fun Common.LoginFailureReason.copy(block: LoginFailureReasonKt.Dsl.() -> Unit): Common.LoginFailureReason =
  LoginFailureReasonKt.Dsl._create(this.toBuilder()).apply { block() }._build()
