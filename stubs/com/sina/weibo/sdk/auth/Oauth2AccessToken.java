/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: the real SDK cannot be had here. A Weibo
 * session: uid, access token and expiry time; valid while the token is present and not expired.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;
    /** Expiry as System.currentTimeMillis(); 0 when unknown. */
    private final long expiresTime;

    /** @param expiresInSeconds seconds from now; unreadable or null gives an expired token */
    public Oauth2AccessToken(String uid, String token, String expiresInSeconds) {
        this.uid = uid;
        this.token = token;
        long seconds = 0L;
        try {
            if (expiresInSeconds != null) {
                seconds = Long.parseLong(expiresInSeconds.trim());
            }
        } catch (NumberFormatException ignored) {
            seconds = 0L;
        }
        this.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0L;
    }

    /** Reads "uid", "access_token" and "expires_in" (text or number) from bundle. */
    @SuppressWarnings("deprecation")
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return new Oauth2AccessToken(null, null, null);
        }
        Object expires = bundle.get("expires_in");
        return new Oauth2AccessToken(bundle.getString("uid"), bundle.getString("access_token"),
                expires == null ? null : String.valueOf(expires));
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Oauth2AccessToken{uid=" + uid + ", token=" + token + ", expiresTime=" + expiresTime + "}";
    }
}
