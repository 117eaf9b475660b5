/*
 * Stand-in for the Weibo SDK's AuthInfo: the real SDK cannot be had here. The app key, redirect
 * URL and scope of the app's Weibo login, kept as given.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }

    @Override
    public String toString() {
        return "AuthInfo{appKey=" + appKey + ", redirectUrl=" + redirectUrl + ", scope=" + scope + "}";
    }
}
