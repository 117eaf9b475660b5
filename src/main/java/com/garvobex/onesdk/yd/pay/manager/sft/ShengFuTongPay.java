/*
 * Hands a web payment off to SftWebPayActivity. channelPay copies the form data and the payment
 * address from the order response into an Intent and starts that activity, which takes over from
 * there. No result is reported here. When the response or its charge result is missing, the method
 * only logs and returns.
 */
package com.garvobex.onesdk.yd.pay.manager.sft;

import android.app.Activity;
import android.content.Intent;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.pay.activity.SftWebPayActivity;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.manager.BasePayManager;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;

/**
 * 盛付通支付
 */
public class ShengFuTongPay extends BasePayManager {
    public ShengFuTongPay(Activity activity, PayChannelInfo payChannelInfo,
                          ChargeData chargeData, Args signData,
                          BtUserInfo user, SdkPayInterface iPay) {
        super(activity, payChannelInfo, chargeData, signData, user, iPay);
    }

    @Override
    public void channelPay(Activity activity, OrderAndSignRespData data,
                           PayChannelInfo payChannelInfo, ChargeData chargeData, SdkPayInterface payInterface) {
        // Both checks are needed because resultStr and payWeb are read from the charge result
        // below.
        if (data != null && data.getChargeResult() != null) {
            Intent intent = new Intent(activity, SftWebPayActivity.class);
            intent.putExtra("postdata", data.getChargeResult().resultStr);
            intent.putExtra("payurl", data.getChargeResult().payWeb);
            activity.startActivity(intent);
        } else {
            // finishPay is not called on this path, so nothing reaches the payment interface from
            // here when the data is missing.
            LogUtil.d("get the orderAndSign is null");
        }
    }
}
