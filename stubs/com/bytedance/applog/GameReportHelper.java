/*
 * Stand-in for ByteDance AppLog's GameReportHelper (Toutiao game reports): the real library cannot
 * be had here. Nothing is reported anywhere; each call is logged and kept in events as a readable
 * line: "purchase type=.. name=.. id=.. num=.. channel=.. currency=.. success=.. amount=.." or
 * "register method=.. success=..".
 */
package com.bytedance.applog;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameReportHelper {
    private static final String TAG = "GameReportHelperStandIn";

    /** Every reported event, oldest first; synchronize on it when iterating. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private GameReportHelper() {
    }

    private static void keep(String line) {
        events.add(line);
        Log.d(TAG, line);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        keep("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess
                + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        keep("register method=" + method + " success=" + isSuccess);
    }
}
