/*
 * Stand-in for the WeChat open SDK's IDiffDevOAuth (QR-code login on another device): the real SDK
 * cannot be had here. auth only keeps its listener and arguments; no QR code is fetched. Whoever
 * plays the WeChat user takes getListener() and calls onAuthGotQrcode / onQrcodeScanned /
 * onAuthFinish on it.
 */
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    /** Keeps listener and the arguments; answers true. */
    boolean auth(String appId, String scope, String noncestr, String timestamp, String signature,
                 OAuthListener listener);

    /** Drops the waiting listener; answers true. */
    boolean stopAuth();

    void removeAllListeners();

    void detach();

    /** The listener of the running auth, or null when none waits. */
    OAuthListener getListener();

    /**
     * Arguments of the latest auth call: {appId, scope, noncestr, timestamp, signature}, or null
     * before the first one.
     */
    String[] getAuthArgs();
}
