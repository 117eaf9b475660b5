/*
 * Stand-in for the Weibo SDK's WbSdk: the real SDK cannot be had here. install only keeps the
 * app's AuthInfo; nothing is set up anywhere.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    private static volatile AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
        Log.d("WbSdkStandIn", "install: " + info);
    }

    /** The AuthInfo of the latest install, or null before one. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
