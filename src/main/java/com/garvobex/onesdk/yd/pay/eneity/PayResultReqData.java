/*
 * Pairs the device properties with a PayResult so both can be sent together.
 */
package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.yd.account.eneity.DeviceProperties;

/**
 * 发送支付宝支付结果给服务器的数据 PayResult类
 */

public class PayResultReqData {
    public DeviceProperties deviceProperties;
    public PayResult payResult;
}
