/*
 * Carries protobuf messages both ways between Kotlin and a Unity player, as Base64 text inside
 * JSON sent to Unity's "NativeListener" object through UnityPlayer.UnitySendMessage. Calls from
 * Unity enter through dispatch, which looks up a handler by interface number, runs it on an IO
 * coroutine and answers with a NativeReply that carries the same order. Native calls into Unity go
 * through ask: the suspended coroutine is parked by enqueue in a per-interface slot array,
 * NativeAsk goes out with the slot index as its order, and notify resumes the coroutine when a
 * reply with that interface and order arrives.
 */
package com.melvarex.aubridge

import android.util.Base64
import android.util.Log
import com.google.protobuf.Message
import com.google.protobuf.ProtocolMessageEnum
import com.unity3d.player.UnityPlayer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * TUnityInterface numbers the calls native code makes into Unity, and TNativeInterface numbers the
 * calls Unity makes into native code; both are protobuf enums, so their wire numbers fill the
 * interfaceCode of Ask and Reply.
 */
open class UnityAgent<TUnityInterface : Enum<TUnityInterface>, TNativeInterface : Enum<TNativeInterface>>(
    private val nativeInterfaceClass: Class<TNativeInterface>
) : IDispatcher  where TUnityInterface: ProtocolMessageEnum, TNativeInterface : ProtocolMessageEnum{

    companion object {
        private const val MAX_ORDER_COUNT = 5
        private const val TAG = "UnityAgent"
    }

    /**
     * dispatch indexes this array by the incoming interface code, so that code is taken as the
     * constant's position in declaration order.
     */
    private val nativeInterfaceArray = nativeInterfaceClass.enumConstants!!

    // 一个尴尬的小队列 Q u Q
    private val waiters: MutableMap<Int, Array<Continuation<String?>?>> = HashMap(0)
    /**
     * Keyed by native interface number; dispatch only reads it, and an interface with no entry is
     * answered with NotFound.
     */
    protected val handlers: MutableMap<Int, HandlerBase<*, *>> = HashMap()

    protected fun replyUnity(interfaceCode: TNativeInterface, order: Int, message: Message) {
        UnityPlayer.UnitySendMessage("NativeListener", "NativeReply", Json.encodeToString(
            Reply.serializer(), Reply(
                ApiResultCode.Ok, interfaceCode.number, order, Base64.encodeToString(
                    message.toByteArray(), Base64.DEFAULT
                )
            )
        )
        )
    }

    /**
     * Takes a raw Int because the code Unity sent may match no native enum constant.
     */
    protected fun replyApiNotFoundToUnity(interfaceCode: Int, order: Int) {
        UnityPlayer.UnitySendMessage("NativeListener", "NativeReply", Json.encodeToString(
            Reply.serializer(), Reply(
                ApiResultCode.NotFound, interfaceCode, order, ""
            )
        )
        )
    }

    protected fun replyErrorToUnity(
        interfaceCode: TNativeInterface,
        order: Int,
        code: ApiResultCode
    ) {
        // A reply from here never carries a payload, so an Ok code would look like a success with
        // nothing in it; it is logged and nothing is sent.
        if (code == ApiResultCode.Ok) {
            Log.e(TAG, "Can not return Ok from this interface")
            return
        }

        UnityPlayer.UnitySendMessage("NativeListener", "NativeReply", Json.encodeToString(
            Reply.serializer(), Reply(
                code, interfaceCode.number, order, ""
            )
        )
        )
    }

    protected fun askUnity(interfaceCode: TUnityInterface, order: Int, message: Message) {
        UnityPlayer.UnitySendMessage("NativeListener", "NativeAsk", Json.encodeToString(
            Ask.serializer(), Ask(
                interfaceCode.number, order, Base64.encodeToString(
                    message.toByteArray(), Base64.DEFAULT
                )
            )
        )
        )
    }

    /**
     * Hands out the first free slot in this interface's 5-slot array. The slot index is the order
     * sent to Unity, so at most 5 asks per interface can be pending, and null comes back when
     * every slot is taken. It and notify hold the agent's lock, as asks and replies come from
     * different threads.
     */
    @Synchronized
    private fun enqueue(interfaceCode: TUnityInterface, continuation: Continuation<String?>): Int? {
        // The slot array for an interface is created on its first ask and then kept for reuse.
        val waitArray = if (waiters.containsKey(interfaceCode.number)) {
            waiters[interfaceCode.number]
        } else {
            val newWaits: Array<Continuation<String?>?> = arrayOfNulls(MAX_ORDER_COUNT)
            waiters[interfaceCode.number] = newWaits
            newWaits
        }!!

        // First fit: if slots 0 and 2 are busy and 1 is free, the ask gets order 1.
        waitArray.forEachIndexed { index, value ->
            if (value == null) {
                waitArray[index] = continuation
                return index
            }
        }

        Log.e(TAG, "Failed to wait $interfaceCode, too many waiters")
        return null
    }

    @Synchronized
    fun notify(reply: Reply) {
        val interfaceCode: Int = reply.interfaceCode
        val order: Int = reply.order

        // Only orders 0 to 4 can name a slot; anything outside that range is logged and dropped.
        if (order < 0) {
            Log.e(TAG, "Got an invalid order: $order, interface: ${reply.interfaceCode}")
            return
        }

        if (!waiters.containsKey(interfaceCode)) {
            Log.e(TAG, "Native never asked ${reply.interfaceCode}")
            return
        }

        if (order >= waiters[interfaceCode]!!.size) {
            Log.e(TAG, "Got an too big order: $order, interface: ${reply.interfaceCode}")
            return
        }

        // The slot is cleared before resuming, so it can be reused and a second reply for the same
        // order finds no waiter instead of resuming the continuation twice.
        waiters[interfaceCode]!![order]?.let {
            // clear
            waiters[interfaceCode]!![order] = null

            if (reply.apiResultCode == ApiResultCode.Ok) {
                it.resume(reply.message)
            } else {
                Log.e(
                    TAG,
                    "Got an error for interface: ${reply.interfaceCode}: code: ${reply.apiResultCode}, order $order"
                )
                // An error reply resumes with null, which makes ask return null.
                it.resume(null)
            }
        } ?: run {
            Log.e(TAG, "Not waiter for interface: ${reply.interfaceCode}: order $order")
        }
    }

    override fun dispatch(ask: Ask) {
        val order = ask.order
        val handler: HandlerBase<*, *> = handlers[ask.interfaceCode] ?: run {
            replyApiNotFoundToUnity(ask.interfaceCode, order)
            return
        }

        // Guards the array index below.
        if (ask.interfaceCode < 0 || ask.interfaceCode >= nativeInterfaceArray.size) {
            replyApiNotFoundToUnity(ask.interfaceCode, order)
            return
        }

        val nativeInterface: TNativeInterface = nativeInterfaceArray[ask.interfaceCode]

        // A locked handler is refused with Repeated rather than run alongside the call already in
        // progress.
        if (handler is ILockable) {
            if (handler.isLocked) {
                replyErrorToUnity(nativeInterface, order, ApiResultCode.Repeated)
                return
            }
        }

        // The handler runs on a fresh IO coroutine so dispatch returns at once; the reply is sent
        // from that coroutine when it finishes.
        CoroutineScope(Dispatchers.IO).launch {
            val result = handler.handle(order, ask.message)
            if (result.apiResultCode == ApiResultCode.Ok) {
                // An Ok result is expected to carry a message.
                replyUnity(nativeInterface, order, result.result!!)
            } else {
                replyErrorToUnity(nativeInterface, order, result.apiResultCode)
            }
        }
    }

    suspend fun <TParam : Message> ask(interfaceCode: TUnityInterface, p: TParam): ByteArray? {
        // Resumes with null when no waiter slot is free or Unity replies with an error
        val result = suspendCoroutine {
            // The slot is taken before NativeAsk goes out, so a reply cannot arrive ahead of its
            // waiter.
            val order = enqueue(interfaceCode, it)
            if (null == order) {
                it.resume(null)
            } else {
                askUnity(interfaceCode, order, p)
            }
        }

        // Unity's reply text is Base64, decoded here to the raw protobuf bytes.
        return result?.let { Base64.decode(it, Base64.DEFAULT) }
    }
}
