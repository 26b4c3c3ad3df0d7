// Stand-in for the Unity host engine's player (Unity is not rebuilt here): a plain view that starts
// and quits, and logs each message sent to the game's scripts under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    public void quit() {
        Log.i("Unity", "quit");
    }
}
