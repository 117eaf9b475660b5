/*
 * Declares the four server calls of the payment flow: fetching the channel list, creating an order
 * with its signature, and posting either a generic result or an Alipay result. Each call is
 * asynchronous and delivers its outcome only through the given OkHttpCallBack.
 */
package com.garvobex.onesdk.yd.pay.sdkInterface;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.PayResult;
import com.garvobex.onesdk.yd.pay.manager.alipay.AliPayResult;

/**
 * Implemented by GetDataImpl, which posts each call as JSON except the Alipay result.
 */
public interface IGetDataImpl {
    /**
     * 获取支付渠道列表
     * @param gameId
     * @param okHttpCallBack
     */
    void getPayChannelList(int gameId, OkHttpCallBack okHttpCallBack);

    /**
     * 获取签名等数据
     * @param chargeData
     * @param signData
     * @param user
     * @param okHttpCallBack
     */
    void getOrderAndSign(ChargeData chargeData, Args signData,
                         BtUserInfo user, OkHttpCallBack okHttpCallBack);

    /**
     * 发送支付结果
     * @param payResult
     * @param okHttpCallBack
     */
    void sendPayResult(PayResult payResult, OkHttpCallBack okHttpCallBack);

    /**
     * 发送支付宝支付结果
     * @param payResult
     * @param okHttpCallBack
     */
    void sendAliPayResult(AliPayResult payResult, OkHttpCallBack okHttpCallBack);
}
