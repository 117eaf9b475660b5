/*
 * Starts a WeChat app payment: channelPay turns the server's order response into a PayReq,
 * registers the app ID carried in that response, and sends the request through the WeChat open
 * SDK. The app ID stays in a static field so other code can read it with getWXAppId. hasWeChat
 * lets callers check for the installed app before paying.
 */
package com.garvobex.onesdk.yd.pay.manager.wechatpay;

import android.app.Activity;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.manager.BasePayManager;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChatPay
 */
public class WeChatPay  extends BasePayManager {
    /**
     * Static and overwritten on every channelPay, so it holds the ID from the latest payment and
     * is null before the first one.
     */
    private static String appId;
    private Activity act;
    public WeChatPay(Activity activity, PayChannelInfo payChannelInfo,
                     ChargeData chargeData, Args signData,
                     BtUserInfo user, SdkPayInterface iPay) {
        super(activity, payChannelInfo, chargeData, signData, user, iPay);
        act = activity;
    }

    @Override
    public void channelPay(Activity activity, OrderAndSignRespData data,
                           PayChannelInfo payChannelInfo, ChargeData chargeData, SdkPayInterface payInterface) {
        appId = data.getChargeResult().extArgs.arg1;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);

        PayReq req = new PayReq();

        req.appId = appId;
        req.partnerId = data.getChargeResult().agentId;
        req.prepayId = data.getChargeResult().extArgs.arg2;

        // The extArgs order differs from the PayReq field order: arg1 holds the app ID, arg2 the
        // prepay ID, arg3 the nonce and arg4 the package value.
        req.packageValue = data.getChargeResult().extArgs.arg4;
        req.nonceStr = data.getChargeResult().extArgs.arg3;
        req.timeStamp = data.getChargeResult().timestamp;
        req.sign = data.getChargeResult().resultStr;
        api.sendReq(req);
    }

    public static String getWXAppId(){
        return  appId;
    }

    public boolean hasWeChat(){
        // No app ID is needed just to ask whether WeChat is installed.
        IWXAPI api =  WXAPIFactory.createWXAPI(act, null);
        return api.isWXAppInstalled();

    }
}
