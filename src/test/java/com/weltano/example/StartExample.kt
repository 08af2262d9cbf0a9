package com.weltano.example

import Weltano.SdkProtocol.TaptapMainland.TapTapMainlandInterface
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import com.google.protobuf.Message
import com.google.protobuf.TextFormat
import com.melvarex.aubridge.ApiResultCode
import com.melvarex.aubridge.HandlerBase
import com.melvarex.aubridge.UnityAgent
import com.weltano.coffeetales.KotlinLauncherActivity
import com.weltano.coffeetales.PrivacyActivity
import com.weltano.core.UnitySide
import android.util.Base64
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/**
 * Starts the program as Android would, at PrivacyActivity, agrees to its dialog, starts the game
 * activity it asked for and plays Unity's part: each line of the asks file (-Dasks, default
 * examples/asks.txt) is an interface name and its message in protobuf text format.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val unity = UnitySide(shadowOf(privacy).nextStartedActivity)
        val bridge = KotlinLauncherActivity::class.java.getDeclaredField("bridge").apply { isAccessible = true }.get(unity.activity)
        @Suppress("UNCHECKED_CAST")
        val handlers = UnityAgent::class.java.getDeclaredMethod("getHandlers").apply { isAccessible = true }
            .invoke(bridge) as Map<Int, HandlerBase<*, *>>

        File(System.getProperty("asks", "examples/asks.txt")).readLines().filter { it.isNotBlank() && !it.startsWith("#") }
            .forEachIndexed { order, line ->
                val name = line.substringBefore(' ')
                val code = TapTapMainlandInterface.valueOf(name).number
                val handler = handlers[code]
                val message = handler?.let { message(it.paramClass, line.substringAfter(' ', "")) }
                unity.ask(code, message ?: com.google.protobuf.Empty.getDefaultInstance(), order)
                val reply = unity.reply { answer(unity.activity) }
                val result = handler?.takeIf { reply.apiResultCode == ApiResultCode.Ok }
                    ?.let { message(it.resultClass, "").parserForType.parseFrom(Base64.decode(reply.message, Base64.DEFAULT)) }
                println("$name #${reply.order}: ${reply.apiResultCode} ${result?.let { text(it) } ?: ""}")
            }
    }

    /** The player's part while an ask waits: a dialog it opened gets its positive button, a permission prompt is granted. */
    private fun answer(activity: Activity) {
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request.requestedPermissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) return
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Text format with the plain fields that hold their default value too; unset oneof members and messages stay out. */
    private fun text(message: Message): String = message.descriptorForType.fields
        .filter { if (it.isRepeated) message.getRepeatedFieldCount(it) > 0 else !it.hasPresence() || message.hasField(it) }
        .flatMap { field -> (if (field.isRepeated) message.getField(field) as List<*> else listOf(message.getField(field))).map { field to it } }
        .joinToString("", "{", " }") { (field, value) ->
            " " + if (value is Message) "${field.name} ${text(value)}" else TextFormat.printer().escapingNonAscii(false).shortDebugString(field, value)
        }

    private fun message(type: Class<out Message>, text: String): Message {
        val builder = type.getMethod("newBuilder").invoke(null) as Message.Builder
        TextFormat.merge(text, builder)
        return builder.build()
    }
}
