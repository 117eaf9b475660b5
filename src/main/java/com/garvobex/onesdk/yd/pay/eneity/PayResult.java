/*
 * 查询订单状态的数据，随PayResultReqData发送
 */
package com.garvobex.onesdk.yd.pay.eneity;

public class PayResult {
    /**
     * The game's order id, which names the order whose status is queried.
     */
    public String partnerOrderId;
}
