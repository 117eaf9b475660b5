/*
 * Holds the server reply to an order request: the order, extension fields and the common result,
 * plus named status codes for purchase-limit and signature failures.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class OrderRespData {
    public OrderInfo orderInfo;
    public Args extData; // 扩展字段
    public CommonResult result;

    public static final int CODE_LIMIT_ONCE = 2006; // 本次购买超限
    public static final int CODE_LIMIT_TOTAL = 2007; // 总计购买超限
    public static final int CODE_LIMIT_DAILY = 2008; // 单日购买超限
    public static final int CODE_LIMIT_MONTHLY = 2009; // 单月购买超限
    public static final int CODE_SIGN_ERROR = 2010; // 签名错误
}
