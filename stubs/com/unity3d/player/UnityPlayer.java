/*
 * Stand-in for the Unity engine's UnityPlayer view: the real engine cannot be had here. This is an
 * empty FrameLayout that remembers the hosting Activity in currentActivity, keeps a simple
 * running / paused / quit state, and logs and keeps every UnitySendMessage call in sentMessages
 * instead of handing it to a game object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** The Activity of the latest player created with an Activity context. */
    public static Activity currentActivity;

    /**
     * Every UnitySendMessage call, oldest first, as {gameObject, method, message}.
     * Readable (and clearable) by tests; synchronize on it when iterating.
     */
    public static final List<String[]> sentMessages =
            Collections.synchronizedList(new ArrayList<String[]>());

    public static final int STATE_RUNNING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_QUIT = 2;

    private int state = STATE_RUNNING;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
        sentMessages.add(new String[] {gameObject, method, message});
    }

    public void pause() {
        if (state != STATE_QUIT) {
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state != STATE_QUIT) {
            state = STATE_RUNNING;
        }
    }

    public void quit() {
        state = STATE_QUIT;
    }

    /** STATE_RUNNING, STATE_PAUSED or STATE_QUIT. */
    public int getState() {
        return state;
    }
}
