/*
 * Tests the Bridge that carries protobuf messages between Unity and native code as JSON Ask and
 * Reply objects, each with a base64 message, an interface code and an order. UnitySide sends asks
 * and reads replies as Unity would. For asks in the other direction, a call such as testAsync
 * suspends until a matching Reply arrives through unityReply or notify. The tests cover unknown
 * codes, unreadable messages, error replies, concurrent callers and the limit of five pending
 * native asks.
 */
package com.weltano.core

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland.TapTapMainlandInterface
import Weltano.SdkProtocol.Unity
import android.util.Base64
import com.melvarex.aubridge.Ask
import com.melvarex.aubridge.ApiResultCode
import com.melvarex.aubridge.Reply
import com.unity3d.player.UnityPlayer
import com.weltano.coffeetales.KotlinLauncherActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private val unity = UnitySide()
    /**
     * The bridge is a private field of the activity, so it is read by reflection from the activity
     * that UnitySide holds.
     */
    private val bridge = KotlinLauncherActivity::class.java.getDeclaredField("bridge")
        .apply { isAccessible = true }.get(unity.activity) as Bridge

    /**
     * Suspending calls run on the IO dispatcher, so the test thread stays free to read the native
     * ask and answer it.
     */
    private fun <T> inBackground(block: suspend () -> T): Deferred<T> = CoroutineScope(Dispatchers.IO).async { block() }

    /**
     * Answers an ask as Unity would, echoing its interface code and order. A null message is sent
     * as an empty string.
     */
    private fun answer(ask: Ask, code: ApiResultCode, message: com.google.protobuf.Message?) =
        unity.activity.unityReply(Json.encodeToString(Reply.serializer(), Reply(
            code, ask.interfaceCode, ask.order, message?.let { Base64.encodeToString(it.toByteArray(), Base64.DEFAULT) } ?: "")))

    /**
     * Reads the next message sent to Unity's NativeAsk method and decodes it as an Ask.
     */
    private fun nativeAsk(): Ask = Json.decodeFromString(Ask.serializer(), unity.next("NativeAsk"))

    @Test
    fun codesWithoutAHandlerAreNotFound() {
        // Codes with no handler, including -1, are answered NotFound, keeping the asked code and
        // order and an empty message.
        for (code in listOf(10, 13, -1)) {
            unity.ask(code, Common.Empty.getDefaultInstance(), order = 3)
            assertEquals(Reply(ApiResultCode.NotFound, code, 3, ""), unity.reply())
        }
    }

    @Test
    fun unreadableMessagesAreInvalidBuffer() {
        // A single 0xFF byte is valid base64 but not a readable protobuf, so both inputs give
        // InvalidBuffer.
        val notProtobuf = Base64.encodeToString(byteArrayOf(0xFF.toByte()), Base64.DEFAULT)
        for (message in listOf("not base64!", notProtobuf)) {
            unity.ask(Ask(TapTapMainlandInterface.IsLoggedInByTapTap.number, 4, message))
            assertEquals(Reply(ApiResultCode.InvalidBuffer, TapTapMainlandInterface.IsLoggedInByTapTap.number, 4, ""), unity.reply())
        }
    }

    @Test
    fun replyCarriesTheAskedCodeAndOrder() {
        unity.ask(TapTapMainlandInterface.HasPushNotificationPermission.number, Common.Empty.getDefaultInstance(), order = 4)
        val reply = unity.reply()
        assertEquals(ApiResultCode.Ok, reply.apiResultCode)
        assertEquals(TapTapMainlandInterface.HasPushNotificationPermission.number, reply.interfaceCode)
        assertEquals(4, reply.order)
    }

    @Test
    fun unityReplyCompletesNativeAsks() {
        val test = inBackground { bridge.testAsync(Unity.TestParameter.newBuilder().setValue("ping").build()) }
        val testAsk = nativeAsk()
        assertEquals(Unity.UnityInterface.Test.number, testAsk.interfaceCode)
        assertEquals("ping", Unity.TestParameter.parseFrom(Base64.decode(testAsk.message, Base64.DEFAULT)).value)
        answer(testAsk, ApiResultCode.Ok, Unity.TestResult.newBuilder().setValue("pong").build())
        // The reply's base64 message is parsed as a TestResult and handed back from the suspended
        // call.
        assertEquals("pong", runBlocking { test.await() }!!.value)

        val token = inBackground { bridge.newCloudMessageToken(Unity.NewCloudMessageTokenParameter.newBuilder().setToken("t-1").build()) }
        val tokenAsk = nativeAsk()
        assertEquals(Unity.UnityInterface.NewCloudMessageToken.number, tokenAsk.interfaceCode)
        answer(tokenAsk, ApiResultCode.Ok, Common.Empty.getDefaultInstance())
        assertEquals(Common.Empty.getDefaultInstance(), runBlocking { token.await() })
    }

    @Test
    fun anErrorReplyResumesWithNull() {
        val test = inBackground { bridge.testAsync(Unity.TestParameter.getDefaultInstance()) }
        // A code other than Ok resumes the waiting call with null, even without a message.
        answer(nativeAsk(), ApiResultCode.Unknown, null)
        assertNull(runBlocking { test.await() })
    }

    @Test
    fun asksFromSeveralThreadsAtOnceEachGetTheirOwnAnswer() {
        // Unity answers each native ask at once, its TestParameter read back as a TestResult.
        UnityPlayer.listener = UnityPlayer.Listener { _, method, message ->
            if (method != "NativeAsk") return@Listener
            val ask = Json.decodeFromString(Ask.serializer(), message)
            bridge.notify(Reply(ApiResultCode.Ok, ask.interfaceCode, ask.order, ask.message))
        }
        // Five callers each make 1000 calls and check that every answer carries their own thread
        // and call number, so a reply routed by the wrong order would fail the test.
        val threads = (0 until 5).map { thread ->
            inBackground { (0 until 1000).all { bridge.testAsync(Unity.TestParameter.newBuilder().setValue("$thread-$it").build())?.value == "$thread-$it" } }
        }
        // The timeout turns a lost reply into a failure instead of a hang.
        runBlocking { withTimeout(30_000) { threads.forEach { assertTrue(it.await()) } } }
    }

    @Test
    fun fiveAsksWaitAtOnceAndTheSixthGetsNull() {
        // Each call is started and its native ask read before the next call, so five asks are
        // pending at once and the third holds order 2.
        val waiting = (0 until 5).map {
            inBackground { bridge.testAsync(Unity.TestParameter.getDefaultInstance()) }.also { _ -> nativeAsk() }
        }
        // The sixth call returns null at once rather than waiting, so runBlocking completes.
        assertNull(runBlocking { bridge.testAsync(Unity.TestParameter.getDefaultInstance()) })

        // Each pending ask holds the slot its order names; answering one frees it for the next ask.
        answer(Ask(Unity.UnityInterface.Test.number, 2, ""), ApiResultCode.Ok, Unity.TestResult.newBuilder().setValue("two").build())
        assertEquals("two", runBlocking { waiting[2].await() }!!.value)
        inBackground { bridge.testAsync(Unity.TestParameter.getDefaultInstance()) }
        // The new ask gets order 2, the slot just freed.
        assertEquals(2, nativeAsk().order)
    }
}
