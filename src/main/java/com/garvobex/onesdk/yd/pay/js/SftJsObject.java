/*
 * Receives payment callbacks from page JavaScript and turns each one into a single boolean passed
 * to the JsresultcallBack given at construction. sftJsCallback parses a JSON string, drops a
 * callback whose orderNo matches the previous one, and maps transStatus "01" or "00" to success
 * and everything else to failure. sftJsPayfinish applies the same mapping to a plain code string
 * without any duplicate check.
 */
package com.garvobex.onesdk.yd.pay.js;

import android.webkit.JavascriptInterface;

import com.garvobex.onesdk.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SftJsObject {
    /**
     * Last order number handled by sftJsCallback. It is null until the first parsed callback, and
     * equalsIgnoreCase(null) is false, so the first callback always passes the duplicate check.
     */
    private String mOrderNo;

    /**
     * 支付回调
     */
    public interface JsresultcallBack {
        void payResult(boolean success);
    }

    private JsresultcallBack jsBack;

    public SftJsObject(JsresultcallBack jsBack) {
        this.jsBack = jsBack;
    }

    /**
     * js页面返回
     */
    @JavascriptInterface
    public void sftJsCallback(String callbackJson) {

        LogUtil.d("callbackJson --- = " + callbackJson);

        try {
            JSONObject object = new JSONObject(callbackJson);
            // getString throws JSONException when a key is missing, and the catch below reports
            // that as a failure.
            String transStatus = object.getString("transStatus");
            String orderNo = object.getString("orderNo");
            // 同一订单号的重复回调直接忽略
            if (orderNo != null && orderNo.equalsIgnoreCase(mOrderNo)) {
                return;
            }
            // Recorded before dispatch, so a repeat of the same order is ignored even when the
            // first report was a failure. For example, orderNo "A1" followed by "a1" reports only
            // once.
            mOrderNo = orderNo;
            if (transStatus != null) {
                if ("01".equals(transStatus)) {
                    jsBack.payResult(true);
                } else if ("02".equals(transStatus)) {
                    jsBack.payResult(false);
                } else if ("03".equals(transStatus)) {
                    jsBack.payResult(false);
                } else if ("09".equals(transStatus)) {
                    jsBack.payResult(false);
                } else if ("11".equals(transStatus)) {
                    jsBack.payResult(false);
                } else if ("10".equals(transStatus)) {
                    jsBack.payResult(false);
                } else if ("00".equals(transStatus)) {
                    jsBack.payResult(true);
                } else {
                    jsBack.payResult(false);
                }
            } else {
                jsBack.payResult(false);
            }
        } catch (JSONException e) {
            jsBack.payResult(false);
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sftJsPayfinish(final String code, String message) {

        if (code.equals("01") || code.equals("00")) {
            jsBack.payResult(true);
        } else {
            jsBack.payResult(false);
            LogUtil.d("message --- = " + message);
        }
    }
}
