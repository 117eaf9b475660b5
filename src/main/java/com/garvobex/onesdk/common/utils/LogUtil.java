/*
 * SDK log under the tag "BtOneSDK". d and e print only while DebugUtil's log flag is on; p always
 * prints.
 */
package com.garvobex.onesdk.common.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "BtOneSDK";

    public static void d(String msg) {
        if (DebugUtil.getInstance().isLogFlag()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (DebugUtil.getInstance().isLogFlag()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void p(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void p(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
