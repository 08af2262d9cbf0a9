// Stand-in for Unity's player (com.unity3d.player): only UnitySendMessage, which Unity itself would
// route to a GameObject. Here it logs each message and hands it to whoever plays Unity's part
// (the start example, the tests) through the listener.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public interface Listener {
        void onMessage(String gameObject, String method, String message);
    }

    public static volatile Listener listener;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
        Listener current = listener;
        if (current != null) current.onMessage(gameObject, method, message);
    }
}
