/*
 * Hosts the Unity player and forwards Android activity callbacks and Unity string messages to a
 * single Bridge. Unity calls unityAsk and unityReply with JSON text, which is decoded into Ask or
 * Reply objects and passed to the bridge's dispatch or notify. The bridge's onCreate runs only
 * after the Unity player's own onCreate has finished. Two further methods hand off to the TapTap
 * update SDK.
 */
package com.weltano.coffeetales

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.melvarex.aubridge.Ask
import com.melvarex.aubridge.Reply
import com.weltano.core.Bridge
import com.taptap.sdk.update.TapTapUpdate
import com.taptap.sdk.update.TapTapUpdateCallback
import com.unity3d.player.UnityPlayerActivity
import kotlinx.serialization.json.Json

class KotlinLauncherActivity : UnityPlayerActivity() {

    companion object {
        private const val TAG = "Launcher"
    }

    /**
     * Built during field initialization, before onCreate, holding this activity for the wrappers
     * the bridge creates.
     */
    private val bridge = Bridge(this);
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bridge.onCreate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        bridge.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //这里处理Unity发过来的消息
    fun unityAsk(message: String) {
        Log.i(TAG, "unityAsk: $message")
        // Malformed JSON makes decodeFromString throw, so such a message never reaches the bridge.
        val value = Json.decodeFromString(Ask.serializer(), message)
        bridge.dispatch(value)
    }

    //这里处理Unity发过来的消息
    fun unityReply(message: String) {
        Log.i(TAG, "unityReply: $message")
        // Same decoding as unityAsk, but into a Reply, which goes to notify instead of dispatch.
        val value = Json.decodeFromString(Reply.serializer(), message)
        bridge.notify(value)
    }

    fun checkAndUpdateNative() {
        TapTapUpdate.checkForceUpdate()
    }

    fun updateNative() {
        TapTapUpdate.updateGame(this, object :TapTapUpdateCallback{
            override fun onCancel() {
            }
        })
    }
}
