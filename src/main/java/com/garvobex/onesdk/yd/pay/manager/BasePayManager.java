/*
 * Runs the steps every payment channel shares. pay() checks the login, shows a progress dialog and
 * requests an order and signature through GetDataImpl. A response with a charge result is handed
 * to the subclass's channelPay. A missing user reports -33, and a failed or empty signature
 * reports -36, each closing the activity. finishPay logs and forwards the code to onPayResult, and
 * subclasses call or override it to report their own outcome.
 */
package com.garvobex.onesdk.yd.pay.manager;

import android.app.Activity;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.ui.SDKDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;
import com.garvobex.onesdk.yd.pay.task.GetDataImpl;

public abstract class BasePayManager {

    private ChargeData chargeData;
    private Args extArg;
    private BtUserInfo userInfo;
    private Activity act;

    private PayChannelInfo payChannel;
    private SDKDialog sdkDialog;

    private OrderAndSignRespData orderAndSignRespData;

    private SdkPayInterface onPayResult;

    public BasePayManager(Activity act,
                          PayChannelInfo payChannel,
                          ChargeData chargeData,
                          Args extArg,
                          BtUserInfo userInfo,
                          SdkPayInterface onPayResult) {
        this.act = act;
        this.payChannel = payChannel;
        this.extArg = extArg;
        this.chargeData = chargeData;
        this.onPayResult = onPayResult;
        this.userInfo = userInfo;
        // Created once in the constructor, so the dialog is tied to the activity given here.
        sdkDialog = new SDKDialog(act);

    }

    public void pay() {

        // With no user, no request is sent: the failure is reported and the activity closed first.
        if (userInfo == null) {
            finishPay(-33, "登录失效，支付失败");
            act.finish();
            return;
        }

        // Skips showDialog when the dialog is already visible.
        if(sdkDialog != null && !sdkDialog.isShowing()){
            sdkDialog.showDialog("支付进行中...");
        }

        GetDataImpl.getInstance(act).getOrderAndSign(chargeData, extArg, userInfo, new OkHttpCallBack() {
            @Override
            public void onResponse(Object object) {
                // Dismissed before branching so both outcomes close the dialog.
                sdkDialog.dismiss();
                // The callback object must be an OrderAndSignRespData; anything else throws
                // ClassCastException here.
                orderAndSignRespData = (OrderAndSignRespData) object;

                // A response with no charge result is treated the same as a network failure.
                if (orderAndSignRespData.getChargeResult() == null) {
                    finishPay(-36, "获取签名失败");
                    act.finish();
                    return;
                }

                // From here the subclass owns the outcome; the base class no longer reports a
                // result or closes the activity on this path.
                channelPay(act, orderAndSignRespData, payChannel, chargeData, onPayResult);
            }

            @Override
            public void onFailure() {
                sdkDialog.dismiss();
                finishPay(-36, "获取签名失败");
                act.finish();
            }
        });
    }

    /**
     * 各渠道支付方法
     */
    public abstract void channelPay(Activity act,
                                    OrderAndSignRespData orderAndSignRespData,
                                    PayChannelInfo payChannel,
                                    ChargeData chargeData,
                                    SdkPayInterface onPayResult);


    /**
     * payChannel must be non-null, since its paymentName is logged.
     */
    public void finishPay(int payResult, String msg) {
        LogUtil.d("支付渠道：" + payChannel.paymentName + "，支付结果：" + payResult + "," + msg);
        onPayResult.onPayResult(payResult);
    }
}
