/*
 * Describes one payment channel as public fields and is Serializable. getMoneyItems turns the
 * comma-separated selectMoney amounts from fen into whole yuan.
 */
package com.garvobex.onesdk.yd.pay.eneity;

import java.io.Serializable;

/**
 * 支付渠道--数据
 */

public class PayChannelInfo implements Serializable {
    private static String CLASS_NAME="PayChannelInfo";

    public int paymentId;
    public String paymentType;
    public String paymentName;
    public String description;
    public String notifyUrl;
    public String selectMoney;
    public String wapPayUrl;
    public String viewType;
    public boolean isSelect = false;


    /**
     * 获取面额列表，返回的面额单位"分"转换为"元"
     * @return 面额列表，单位"元"
     */
    public int[] getMoneyItems() {
        // selectMoney must be non-null. An empty string splits into one empty item, and any item
        // that is not a plain integer, including one with spaces, throws NumberFormatException.
        String[] fenItems = selectMoney.split(",");
        int[] yuanItems = new int[fenItems.length];

        for(int i =0; i<fenItems.length; i++) {
            // Integer division truncates: "1000,650" gives {10, 6}, so any amount under 100 fen
            // becomes 0.
            yuanItems[i] = Integer.valueOf(fenItems[i]) / 100;
        }
        return yuanItems;
    }

    @Override
    public String toString() {
        return "PayChannelInfo [paymentId=" + paymentId + ", paymentType="
                + paymentType + ", paymentName=" + paymentName
                + ", description=" + description + ", notifyUrl=" + notifyUrl
                + ", selectMoney=" + selectMoney + ", wapPayUrl=" + wapPayUrl
                + ", viewType=" + viewType + "]";
    }
}
