/*
 * 支付结果-返回数据
 */
package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class PayResultRespData {
    /**
     * Carries only the common result block, with no order fields.
     */
    public CommonResult result;
}
