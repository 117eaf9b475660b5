/*
 * Completes a mobile recharge-card payment with no further screen: channelPay reads the result
 * code of the order response, reports success or failure through finishPay, and closes the hosting
 * activity.
 */
package com.garvobex.onesdk.yd.pay.manager.mobile;

import android.app.Activity;

import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.manager.BasePayManager;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;

/**
 * 盛付通移动充值卡充值
 */
public class ShengMobileCardPay extends BasePayManager {

    public ShengMobileCardPay(Activity activity, PayChannelInfo payChannelInfo,
                              ChargeData chargeData, Args signData,
                              BtUserInfo user, SdkPayInterface iPay) {
        super(activity, payChannelInfo, chargeData, signData, user, iPay);
    }

    @Override
    public void channelPay(Activity activity, OrderAndSignRespData data,
                           PayChannelInfo payChannelInfo, ChargeData chargeData, SdkPayInterface payInterface) {
        // Only result code 200 counts as success. Any other code takes the failure branch, which
        // passes -36 to finishPay.
        if (data.getResult().getResultCode() == 200) {
            ToastUtil.showMessageForShort("充值卡充值成功");
            finishPay(0, "支付成功");
            // The activity is finished in both branches, so the caller's screen closes whatever
            // the outcome.
            activity.finish();
        } else {
            ToastUtil.showMessageForShort("充值卡充值失败");
            finishPay(-36, "支付失败");
            activity.finish();

        }
    }
}
