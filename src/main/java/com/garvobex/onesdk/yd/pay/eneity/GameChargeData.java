/*
 * The game's charge request handed to btPay. It travels to PayActivity as a Serializable intent
 * extra and is copied into ChargeData for the order request.
 */
package com.garvobex.onesdk.yd.pay.eneity;

import java.io.Serializable;

public class GameChargeData implements Serializable {
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String money;            // 金额，单位"分"
    public String productName;
    public String callBackInfo;
    public String notify_url;
    public String partnerOrderId;
}
