/*
 * Builds TaptapMainland.AskPushNotificationPermissionResult messages. The hyphen in the factory's
 * JvmName keeps Java source from calling it by name, and JvmSynthetic hides copy from Java. For
 * example copy { success = true } gives success true and leaves the receiver as it was.
 */
package Weltano.SdkProtocol

/**
 * Constructs an instance of [TaptapMainland.AskPushNotificationPermissionResult].
 */
@kotlin.jvm.JvmName("-initializeaskPushNotificationPermissionResult")
public inline fun askPushNotificationPermissionResult(block: AskPushNotificationPermissionResultKt.Dsl.() -> kotlin.Unit): TaptapMainland.AskPushNotificationPermissionResult =
  AskPushNotificationPermissionResultKt.Dsl._create(TaptapMainland.AskPushNotificationPermissionResult.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
public inline fun TaptapMainland.AskPushNotificationPermissionResult.copy(block: Weltano.SdkProtocol.AskPushNotificationPermissionResultKt.Dsl.() -> kotlin.Unit): TaptapMainland.AskPushNotificationPermissionResult =
  AskPushNotificationPermissionResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
