package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message bridge: logs the game object, method and argument that
 * the game's scripts would receive.
 */
public class UnityPlayer {
    /**
     * Only logs; Unity delivers it to the game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
