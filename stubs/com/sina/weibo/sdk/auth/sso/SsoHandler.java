/*
 * Stand-in for the Weibo SDK's SsoHandler: the real SDK cannot be had here. authorize starts no
 * Weibo app: it keeps the listener and waits for the activity result of request
 * REQUEST_CODE_SSO_AUTH, which the host passes to authorizeCallBack. That result is delivered once
 * to the waiting listener: RESULT_CANCELED gives cancel(); an intent with the extra "error_code" or
 * "error" gives onFailure (code "error_code", message "error"); otherwise the extras "uid",
 * "access_token" and "expires_in" (seconds) give onSuccess. A RESULT_OK without an intent gives
 * onFailure. Results of other request codes are left alone.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private static final String TAG = "SsoHandlerStandIn";

    /** Request code under which the Weibo login result comes back. */
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private volatile WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    /** Starts nothing; keeps listener for the next result of REQUEST_CODE_SSO_AUTH. */
    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        Log.d(TAG, "authorize: no Weibo here, waiting for the activity result");
    }

    /** The listener waiting for a result, or null. */
    public WbAuthListener getListener() {
        return listener;
    }

    @SuppressWarnings("deprecation")
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH) {
            return;
        }
        WbAuthListener l = listener;
        if (l == null) {
            Log.d(TAG, "authorizeCallBack: no login waiting");
            return;
        }
        listener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            l.cancel();
            return;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            l.onFailure(new WbConnectErrorMessage(null, "no result data"));
            return;
        }
        if (extras.containsKey("error_code") || extras.containsKey("error")) {
            Object code = extras.get("error_code");
            l.onFailure(new WbConnectErrorMessage(code == null ? null : String.valueOf(code),
                    extras.getString("error")));
            return;
        }
        l.onSuccess(Oauth2AccessToken.parseAccessToken(extras));
    }
}
