/*
 * The order created by the server: its own id, the game's order id and the amount.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class OrderInfo {
    public String orderId;
    public String partnerOrderId;
    public String money;
}
