/*
 * 获取签名-返回数据: the common result plus the order's signing data for the chosen pay channel.
 */
package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class OrderAndSignRespData {
    private CommonResult result;
    private ChargeResult chargeResult;

    public CommonResult getResult() {
        return result;
    }

    public ChargeResult getChargeResult() {
        return chargeResult;
    }

    public static class ChargeResult {
        public String resultStr;    // 支付宝订单串 / 盛付通postdata / 微信sign
        public String payWeb;       // 盛付通支付地址
        public String agentId;      // 微信partnerId
        public String timestamp;
        public Args extArgs;        // 微信: arg1 appId, arg2 prepayId, arg3 nonceStr, arg4 packageValue
    }
}
