/*
 * Concrete web pay page. It posts the form data from the intent to the pay URL in the base
 * WebView, and exposes SftJsObject to the page under the name "sftjsobject". The page's result
 * callback is turned into a handler message and handled on the main thread. 200 is reported as
 * success with code 0, and -1 as failure with code -36; the page then closes. A back press infers
 * the outcome from the suffix of the last started URL.
 */
package com.garvobex.onesdk.yd.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garvobex.onesdk.common.utils.KeyBoardUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.js.SftJsObject;

public class SftWebPayActivity extends BaseWebActivity {

    public static final String POST_DATA_KEY = "postdata";
    public static final String PAY_URL_KEY = "payurl";
    private SftJsObject sftJs;
    public String payurl;


    /**
     * Created with no looper argument while the activity is being set up, so it runs on the main
     * thread, where the result and closePage are handled.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("WrongConstant")
        public void handleMessage(Message msg) {
            LogUtil.d("sft pay result msg: " + msg.toString());
            switch (msg.what) {
                case 200:
                    ToastUtil.showMessageForShort("支付完成");
                    BtSdkManager.getInstance().btPayResult(true, "支付成功", 0);
                    break;
                case -1:
                    ToastUtil.showMessageForShort("支付失败");
                    BtSdkManager.getInstance().btPayResult(false, "支付失败", -36);
                    break;
                default:
                    break;
            }
            // Reached for every message, including codes that match no case, so any message closes
            // the page.
            closePage();
        }

    };

    SftJsObject.JsresultcallBack jsBack = new SftJsObject.JsresultcallBack() {
        @Override
        public void payResult(boolean result) {
            LogUtil.d("SftJsObject.JsresultcallBack result: " + result);

            if (result)
                handler.sendEmptyMessage(200);
            else
                handler.sendEmptyMessage(-1);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because the base onCreate builds the layout and asks
        // getJsBtobject for this object. Without it, the web view would not be added to the
        // layout.
        sftJs = new SftJsObject(jsBack);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openWeb(Intent intent) {

        String payData = getIntent().getExtras().getString(POST_DATA_KEY, "");
        payurl = getIntent().getExtras().getString(PAY_URL_KEY, "");
        LogUtil.d("payData = " + payData);
        LogUtil.d("payUrl = " + payurl);
        // The POST body is the string's bytes in the platform default charset. Both extras fall
        // back to an empty string when missing.
        webView.postUrl(payurl, payData.getBytes());
        KeyBoardUtil.getInstance().init(webView);
    }

    @Override
    public Object getJsBtobject() {
        return sftJs;
    }


    @Override
    public void onBackPressed() {
        LogUtil.d("currentUrl = " + currentUrl);
        // A URL ending in express/success|0 counts as success; one ending in #error|0, or anything
        // else, counts as failure with code -36.
        if(currentUrl != null && currentUrl.endsWith("express/success|0")){
            BtSdkManager.getInstance().btPayResult(true, "支付完成", 0);
        }else if(currentUrl != null && currentUrl.endsWith("#error|0")){
            BtSdkManager.getInstance().btPayResult(false, "支付出错", -36);
        }else {
            BtSdkManager.getInstance().btPayResult(false, "支付未完成", -36);
        }
        closePage();
    }

    @Override
    public String getJsobjectName() {
        return "sftjsobject";
    }


}
