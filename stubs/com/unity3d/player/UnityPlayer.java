// Stand-in for Unity's UnityPlayer, with only what SupersonicPlugin uses. A game has Unity's own.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Logs "gameObject method message" under the tag "Unity": all that Unity's side shows here. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unlike Unity's, this runs no script method.
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
