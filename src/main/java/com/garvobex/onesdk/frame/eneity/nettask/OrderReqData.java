/*
 * Request body of the order request.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;

public class OrderReqData {
    public ChargeData chargeData;
    public int oneId;
    /**
     * Passed through as given; its four slots have no fixed meaning in this request body.
     */
    public Args extArgs; // 扩展参数
    public DeviceProperties deviceProperties;
}
