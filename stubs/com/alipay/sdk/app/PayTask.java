/*
 * Stand-in for the Alipay SDK's PayTask: the real SDK cannot be had here. payV2 pays nothing and
 * answers unpaid, as when the user leaves the cashier: {resultStatus=6001, memo=用户中途取消,
 * result=""}. Main code never answers paid; only a test in this package may, by setting
 * nextAnswer, which the next payV2 returns once and then clears. Every order string is kept in
 * orders.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTaskStandIn";
    private static final String VERSION = "15.0.0-standin";

    /** Test hook: the answer of the next payV2 call, used once then cleared. Never set by main code. */
    static Map<String, String> nextAnswer;

    /** Order strings given to payV2, oldest first; synchronize on it when iterating. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        orders.add(orderInfo);
        Map<String, String> answer;
        synchronized (PayTask.class) {
            answer = nextAnswer;
            nextAnswer = null;
        }
        if (answer == null) {
            answer = new HashMap<String, String>();
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户中途取消");
            answer.put("result", "");
        } else {
            answer = new HashMap<String, String>(answer);
        }
        Log.d(TAG, "payV2(" + orderInfo + ") -> " + answer);
        return answer;
    }

    public String getVersion() {
        return VERSION;
    }
}
