/*
 * Exercises UnifiedSdkUnityBridge end to end: a JSON request handed to onUnityInvoke is routed to
 * the provider registered with the target Sdk. The answer comes back as an OnUnifiedSdkResult
 * message, captured through UnityPlayer's listener. Each reply carries requestId, providerKey and
 * ok, plus either a result or an error code. The tests cover success, provider failures, malformed
 * input, a missing provider and the replacement of a provider by a newer one.
 */
package com.dorronex.sdk.bridge

import android.os.Looper
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnifiedSdkUnityBridgeTest {
    private val sent = mutableListOf<String>()
    /**
     * Every provider a test registers is unregistered in reset, because the bridge keeps
     * registrations in static state that all tests share.
     */
    private val registered = mutableListOf<UnifiedSdkUnityBridge.Provider>()

    /** Answers "ok" with the payload, "fail" with a failure code, and throws for anything else. */
    private val provider = UnifiedSdkUnityBridge.Provider { key, method, payload, callback ->
        when (method) {
            "ok" -> callback.success(JSONObject().put("key", key).put("payload", payload))
            "fail" -> callback.failure(payload.optString("code", null))
            else -> throw IllegalStateException()
        }
    }

    @Before
    fun listen() {
        UnityPlayer.listener = UnityPlayer.Listener { target, method, message -> sent.add("$target.$method $message") }
    }

    @After
    fun reset() {
        UnityPlayer.listener = null
        registered.forEach(UnifiedSdkUnityBridge::unregister)
    }

    private fun register(value: UnifiedSdkUnityBridge.Provider) = UnifiedSdkUnityBridge.register("Sdk", value).also { registered.add(value) }

    private fun invoke(message: String?): String {
        UnifiedSdkUnityBridge.onUnityInvoke(message)
        // Runs any work the bridge queued on the main looper, so its reply is recorded before the
        // first sent message is taken.
        shadowOf(Looper.getMainLooper()).idle()
        return sent.removeAt(0)
    }

    /**
     * Expected text of a failed reply for a given request id and error code, always with
     * providerKey cn.
     */
    private fun error(id: String, code: String) = """Sdk.OnUnifiedSdkResult {"requestId":"$id","providerKey":"cn","ok":false,"error":"$code"}"""

    @Test
    fun providerAnswersReachUnity() {
        register(provider)
        assertEquals("""Sdk.OnUnifiedSdkResult {"requestId":"1","providerKey":"cn","ok":true,"result":{"key":"cn","payload":{"a":1}}}""",
            invoke("""{"requestId":"1","providerKey":"cn","method":"ok","payload":{"a":1}}"""))
        assertEquals(error("2", "timeout"), invoke("""{"requestId":"2","providerKey":"cn","method":"fail","payload":{"code":"timeout"}}"""))
    }

    @Test
    fun failuresWithoutACodeOrThrownAreProviderRequestFailed() {
        register(provider)
        // A fail without a code in its payload and a provider that throws are both reported as
        // provider_request_failed.
        assertEquals(error("1", "provider_request_failed"), invoke("""{"requestId":"1","providerKey":"cn","method":"fail"}"""))
        assertEquals(error("2", "provider_request_failed"), invoke("""{"requestId":"2","providerKey":"cn","method":"throw"}"""))
    }

    @Test
    fun malformedOrIncompleteRequestsAreInvalidInvocations() {
        register(provider)
        // Text that is not JSON yields an empty requestId and providerKey, since neither could be
        // read.
        assertEquals("""Sdk.OnUnifiedSdkResult {"requestId":"","providerKey":"","ok":false,"error":"invalid_invocation"}""", invoke("not json"))
        assertEquals(error("1", "invalid_invocation"), invoke("""{"requestId":"1","providerKey":"cn"}"""))
    }

    @Test
    fun withoutAProviderRequestsAreUnavailable() {
        register(provider)
        UnifiedSdkUnityBridge.unregister(provider)
        assertEquals(error("1", "provider_unavailable"), invoke("""{"requestId":"1","providerKey":"cn","method":"ok"}"""))
    }

    @Test
    fun unregisterByAStaleProviderKeepsTheNewerOne() {
        val stale = UnifiedSdkUnityBridge.Provider { _, _, _, callback -> callback.failure("stale_answer") }
        register(stale)
        register(provider)
        // Unregistering the replaced provider leaves the newer one in place: the reply is the
        // newer provider's timeout, not stale_answer.
        UnifiedSdkUnityBridge.unregister(stale)
        assertEquals(error("1", "timeout"), invoke("""{"requestId":"1","providerKey":"cn","method":"fail","payload":{"code":"timeout"}}"""))
    }
}
