/*
 * Given to btPay by the game; receives the outcome of that payment.
 */
package com.garvobex.onesdk.yd.pay.listener;

public interface OnPayResultListener {
    void onSuccess(String msg);

    void onFail(String msg, int code);
}
