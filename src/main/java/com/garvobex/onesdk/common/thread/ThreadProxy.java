/*
 * Hands work to the main thread. runOnMainThread always posts, even when called on the main
 * thread, so the Runnable never runs inside the caller.
 */
package com.garvobex.onesdk.common.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadProxy {

    private static ThreadProxy instance;

    private ThreadProxy() {
    }

    public static synchronized ThreadProxy getInstance() {
        if (instance == null) {
            instance = new ThreadProxy();
        }
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
