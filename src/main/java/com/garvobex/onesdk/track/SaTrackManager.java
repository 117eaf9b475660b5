/*
 * Analytics reporter. Each event is posted at once as JSON (event id, properties, time and the
 * device id as distinct_id) to the URL in the btSaServerUrl meta-data. Without that URL, or
 * before init, events are only logged.
 */
package com.garvobex.onesdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.google.gson.JsonObject;

import java.util.Map;

public class SaTrackManager {
    private static SaTrackManager instance;

    /**
     * The application context is kept rather than the caller's, so a passed activity is not held
     * after it is destroyed.
     */
    private Context context;
    /**
     * Read once in init. A null or empty value means every event is only logged and never posted.
     */
    private String serverUrl;

    private SaTrackManager() {
    }

    public static SaTrackManager getInstance() {
        if (instance == null) {
            instance = new SaTrackManager();
        }
        return instance;
    }

    /**
     * Must run before any event can be sent. Calling it again reads the meta-data again and
     * replaces the stored context and URL.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        serverUrl = ManifestUtil.getMetaData(this.context, "btSaServerUrl");
    }

    public static void sensorsTrack(String eventId, boolean flush) {
        getInstance().saTrackEvent(eventId, flush);
    }

    public static void sensorsTrack(String eventId, Map<String, String> params, boolean flush) {
        getInstance().saTrackEvent(eventId, params, flush);
    }

    /**
     * With no params, the event is sent with an empty properties object.
     */
    public void saTrackEvent(String eventId, boolean flush) {
        saTrackEvent(eventId, null, flush);
    }

    /**
     * Every caller passes true for flush, so each event is sent right away.
     */
    public void saTrackEvent(String eventId, Map<String, String> params, boolean flush) {
        // Properties are built before the send check, so events that are not sent are still logged
        // with their values. For example, params {"level":"3"} become {"level":"3"}.
        JsonObject properties = new JsonObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                properties.addProperty(entry.getKey(), entry.getValue());
            }
        }
        if (context == null || TextUtils.isEmpty(serverUrl)) {
            LogUtil.d("saTrackEvent " + eventId + " " + properties + " (not sent)");
            return;
        }

        // The posted body looks like {"event":"login","properties":{...},"time":<epoch
        // millis>,"distinct_id":<device id>}. time is taken when the event is built, not when it
        // reaches the server.
        JsonObject event = new JsonObject();
        event.addProperty("event", eventId);
        event.add("properties", properties);
        event.addProperty("time", System.currentTimeMillis());
        event.addProperty("distinct_id", DeviceCodeUtil.getIMEI(context));
        String json = event.toString();
        LogUtil.d("saTrackEvent " + json);

        // The post is asynchronous and its outcome is only logged. A failed event is not retried
        // or queued, and the reply body is read as a plain Object.
        OkHttpUtil.getInstance(context).postJsonDataAsyn(serverUrl, json, new OkHttpCallBack<Object>() {
            @Override
            public void onResponse(Object o) {
                LogUtil.d("saTrackEvent sent");
            }

            @Override
            public void onFailure() {
                LogUtil.e("saTrackEvent failed");
            }
        }, Object.class);
    }
}
