/*
 * Holds the data for one charge as public string fields. The constructor copies role, server,
 * amount, product, callback and partner order fields from a GameChargeData and takes paymentId,
 * duoduoAccount and duoduoPwd from its own arguments. Nothing is validated or converted. toString
 * joins every field except serverName into one string.
 */
package com.garvobex.onesdk.yd.pay.eneity;

/**
 * 支付--充值数据
 */

public class ChargeData {
    private static String CLASS_NAME="ChargeData";

    /**
     * gameChargeData must be non-null, since each field is read from it directly; its notify_url
     * becomes notifyUrl. appExt1 and appExt2 are not set here and stay null until a caller assigns
     * them.
     */
    public ChargeData(GameChargeData gameChargeData,
               String paymentId,
               String duoduoAccount,
               String duoduoPwd){
        this.roleId = gameChargeData.roleId;
        this.roleName = gameChargeData.roleName;
        this.serverId = gameChargeData.serverId;
        this.serverName = gameChargeData.serverName;

        this.money = gameChargeData.money;
        this.paymentId = paymentId;
        this.productName = gameChargeData.productName;
        this.callBackInfo  = gameChargeData.callBackInfo;
        this.notifyUrl  = gameChargeData.notify_url;

        this.duoduoAccount = duoduoAccount;
        this.duoduoPwd = duoduoPwd;

        this.partnerOrderId = gameChargeData.partnerOrderId;
    }

    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String money;
    public String paymentId;
    public String productName;
    public String callBackInfo;
    public String notifyUrl;
    public String duoduoAccount;
    public String duoduoPwd;
    public String appExt1;
    public String appExt2;
    public String partnerOrderId;

    @Override
    public String toString() {
        return "ChargeData{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", money='" + money + '\'' +
                ", paymentId='" + paymentId + '\'' +
                ", productName='" + productName + '\'' +
                ", callBackInfo='" + callBackInfo + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", duoduoAccount='" + duoduoAccount + '\'' +
                ", duoduoPwd='" + duoduoPwd + '\'' +
                ", appExt1='" + appExt1 + '\'' +
                ", appExt2='" + appExt2 + '\'' +
                ", partnerOrderId='" + partnerOrderId + '\'' +
                '}';
    }
}
