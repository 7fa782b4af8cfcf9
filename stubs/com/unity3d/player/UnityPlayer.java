/*
 * Stand-in for the Unity engine's UnityPlayer, which only the game's own build has. It delivers
 * nothing: UnitySendMessage logs the object, method and message that Unity would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
