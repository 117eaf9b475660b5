/*
 * 支付渠道列表-返回数据
 */
package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;

import java.util.ArrayList;

public class PayChannelListRespData {
    private CommonResult result;
    /**
     * Neither field has a setter, so only reflection-based filling such as Gson's sets them. Until
     * then, both getters return null.
     */
    private ArrayList<PayChannelInfo> payChannelList;

    public CommonResult getResult() {
        return result;
    }

    public ArrayList<PayChannelInfo> getPayChannelList() {
        return payChannelList;
    }
}
