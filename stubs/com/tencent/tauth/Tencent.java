/*
 * Stand-in for the QQ SDK's Tencent entry point: the real SDK cannot be had here. The login
 * session (openid, access_token and its expiry time) is kept in the SharedPreferences file
 * "tencent_session_" + appId. login starts no QQ app: it keeps the listener and waits for the
 * activity result, which the host passes to onActivityResultData / handleResultData. A result
 * intent carries either the extra "key_response" (the answer as a JSON object string, e.g.
 * {"ret":0,"openid":"...","access_token":"...","expires_in":"7776000"}) for onComplete, or
 * "key_error_code" (int), "key_error_msg" and "key_error_detail" for onError; RESULT_CANCELED or
 * no intent means onCancel. Each result intent is delivered once, however many of the two static
 * methods it is passed to.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Tencent {
    private static final String TAG = "TencentStandIn";

    /** Request code of a QQ API activity; the login result comes back under it. */
    public static final int REQUEST_API = 10100;
    /** Request code of the QQ login activity (also the result code of a login under REQUEST_API). */
    public static final int REQUEST_LOGIN = 11101;

    public static final String EXTRA_RESPONSE = "key_response";
    public static final String EXTRA_ERROR_CODE = "key_error_code";
    public static final String EXTRA_ERROR_MSG = "key_error_msg";
    public static final String EXTRA_ERROR_DETAIL = "key_error_detail";

    private static final String PREFS_PREFIX = "tencent_session_";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /** Result intents already delivered to a listener (identity, weakly held). */
    private static final Set<Intent> delivered =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Intent, Boolean>()));

    private final String appId;
    private final Context context;
    private volatile IUiListener loginListener;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    private SharedPreferences prefs(String forAppId) {
        return context.getSharedPreferences(PREFS_PREFIX + forAppId, Context.MODE_PRIVATE);
    }

    /**
     * The stored session of appId as {"openid", "access_token", "expires_in" (seconds left, as
     * text), "expires_time" (ms)}, or null when no token is stored.
     */
    public JSONObject loadSession(String appId) {
        SharedPreferences sp = prefs(appId);
        String token = sp.getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        long expiresTime = sp.getLong(KEY_EXPIRES_TIME, 0L);
        long left = Math.max(0L, (expiresTime - System.currentTimeMillis()) / 1000L);
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_OPENID, sp.getString(KEY_OPENID, null));
            json.put(KEY_TOKEN, token);
            json.put("expires_in", String.valueOf(left));
            json.put(KEY_EXPIRES_TIME, expiresTime);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Stores the token, valid for expiresInSeconds from now (unreadable as a number: 0). */
    public void setAccessToken(String accessToken, String expiresInSeconds) {
        long seconds = 0L;
        try {
            if (expiresInSeconds != null) {
                seconds = Long.parseLong(expiresInSeconds.trim());
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "expires_in is not a number: " + expiresInSeconds);
        }
        prefs(appId).edit()
                .putString(KEY_TOKEN, accessToken)
                .putLong(KEY_EXPIRES_TIME, System.currentTimeMillis() + seconds * 1000L)
                .commit();
    }

    public void setOpenId(String openId) {
        prefs(appId).edit().putString(KEY_OPENID, openId).commit();
    }

    /** True when a token is stored and its expiry time is still ahead. */
    public boolean isSessionValid() {
        SharedPreferences sp = prefs(appId);
        return !TextUtils.isEmpty(sp.getString(KEY_TOKEN, null))
                && sp.getLong(KEY_EXPIRES_TIME, 0L) > System.currentTimeMillis();
    }

    /** Starts nothing; keeps the listener and waits for the activity result. Answers 0. */
    public int login(Activity activity, String scope, IUiListener listener) {
        loginListener = listener;
        Log.d(TAG, "login(scope=" + scope + "): no QQ here, waiting for the activity result");
        return 0;
    }

    /** The listener of the latest login call, or null before one. */
    public IUiListener getLoginListener() {
        return loginListener;
    }

    /**
     * Delivers the result of request REQUEST_API or REQUEST_LOGIN to listener; answers whether it
     * did. Other request codes are left alone.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != REQUEST_API && requestCode != REQUEST_LOGIN) {
            return false;
        }
        return deliver(resultCode, data, listener);
    }

    /** Delivers the result intent to listener unless it was already delivered. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            Log.d(TAG, "handleResultData: no result intent");
            return false;
        }
        return deliver(Activity.RESULT_OK, data, listener);
    }

    private static boolean deliver(int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null || resultCode == Activity.RESULT_CANCELED) {
            if (data != null && !delivered.add(data)) {
                return false;
            }
            Log.d(TAG, "login result: cancel");
            listener.onCancel();
            return true;
        }
        if (!delivered.add(data)) {
            return false;
        }
        if (data.hasExtra(EXTRA_ERROR_CODE)) {
            UiError error = new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MSG), data.getStringExtra(EXTRA_ERROR_DETAIL));
            Log.d(TAG, "login result: " + error);
            listener.onError(error);
            return true;
        }
        String response = data.getStringExtra(EXTRA_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-6, "no response in the result", null));
            return true;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "response is not JSON", response));
            return true;
        }
        Log.d(TAG, "login result: complete " + json);
        listener.onComplete(json);
        return true;
    }
}
