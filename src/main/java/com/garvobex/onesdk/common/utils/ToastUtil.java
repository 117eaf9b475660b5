/*
 * Short toasts with the application context, shown on the main thread whatever thread calls.
 */
package com.garvobex.onesdk.common.utils;

import android.widget.Toast;

import com.garvobex.onesdk.common.thread.ThreadProxy;

public class ToastUtil {

    public static void showMessageForShort(final String msg) {
        // Posting through ThreadProxy lets callers on worker threads show a toast, because a Toast
        // must be made and shown on a thread with a Looper.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtil2.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessageForShort(final int resId) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The id is resolved to text only when this runnable runs on the main thread, so
                // an unknown id fails there rather than in the caller.
                Toast.makeText(ContextUtil2.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
