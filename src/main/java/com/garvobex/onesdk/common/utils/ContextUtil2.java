/*
 * Holds the application context (set first thing by FrameApplication) and the game activity (set
 * by OneSDKWrap before the SDK starts), so the SDK classes can reach both without passing them.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.content.Context;

public class ContextUtil2 {

    private static ContextUtil2 instance;

    private Context context;
    private Activity activity;

    private ContextUtil2() {
    }

    public static synchronized ContextUtil2 getInstance() {
        if (instance == null) {
            instance = new ContextUtil2();
        }
        return instance;
    }

    public void initApplicationContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
