/*
 * Stand-in for Tencent's GDT ad-report library (GDTAction): the real library cannot be had here.
 * Nothing is reported anywhere; each call is logged and kept in actions as a readable line:
 * "init <userActionSetID> <appSecretKey> <channelId>", "setUserUniqueId <id>",
 * "<actionType>" or "<actionType> <json>".
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GDTAction {
    private static final String TAG = "GDTActionStandIn";

    /** Every call, oldest first; synchronize on it when iterating. */
    public static final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

    private GDTAction() {
    }

    private static void keep(String line) {
        actions.add(line);
        Log.d(TAG, line);
    }

    public static void init(Context context, String userActionSetID, String appSecretKey, String channelId) {
        keep("init " + userActionSetID + " " + appSecretKey + " " + channelId);
    }

    public static void logAction(String actionType) {
        keep(actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        keep(actionType + " " + params);
    }

    public static void setUserUniqueId(String userId) {
        keep("setUserUniqueId " + userId);
    }
}
