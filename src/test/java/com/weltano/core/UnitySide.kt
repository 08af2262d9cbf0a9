package com.weltano.core

import android.content.Intent
import android.os.Looper
import android.util.Base64
import com.google.protobuf.Message
import com.google.protobuf.Parser
import com.melvarex.aubridge.Ask
import com.melvarex.aubridge.Reply
import com.unity3d.player.UnityPlayer
import com.weltano.coffeetales.KotlinLauncherActivity
import kotlinx.serialization.json.Json
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Plays Unity's part in the tests: starts the game activity, sends asks through unityAsk and reads
 * what native sends back through the UnityPlayer stand-in.
 */
class UnitySide(intent: Intent? = null) {
    private val messages = LinkedBlockingQueue<Pair<String, String>>()

    init {
        UnityPlayer.listener = UnityPlayer.Listener { _, method, message -> messages.add(method to message) }
    }

    val activity: KotlinLauncherActivity = Robolectric.buildActivity(KotlinLauncherActivity::class.java, intent).setup().get()

    fun ask(code: Int, message: Message, order: Int = 0) =
        ask(Ask(code, order, Base64.encodeToString(message.toByteArray(), Base64.DEFAULT)))

    fun ask(ask: Ask) = activity.unityAsk(Json.encodeToString(Ask.serializer(), ask))

    /** Runs the main looper until native sends Unity a message through [method], doing [meanwhile] after each run. */
    fun next(method: String, meanwhile: () -> Unit = {}): String {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            meanwhile()
            val message = messages.poll(10, TimeUnit.MILLISECONDS) ?: continue
            if (message.first == method) return message.second
        }
        fail("no $method from native")
        throw AssertionError()
    }

    fun reply(meanwhile: () -> Unit = {}): Reply = Json.decodeFromString(Reply.serializer(), next("NativeReply", meanwhile))

    fun <T : Message> reply(parser: Parser<T>): T = parser.parseFrom(Base64.decode(reply().message, Base64.DEFAULT))

    /** Runs the main looper until [condition] holds, for steps that open a dialog or a prompt. */
    fun <T> until(condition: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            condition()?.let { return it }
            Thread.sleep(10)
        }
        fail("condition never held")
        throw AssertionError()
    }
}
