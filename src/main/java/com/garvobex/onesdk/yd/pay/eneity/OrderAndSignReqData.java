/*
 * Plain holder of public fields for a signature request: a ChargeData and DeviceProperties plus
 * channel, game, partner and user ids with sign and timestamp strings.
 */
package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.yd.account.eneity.DeviceProperties;

/**
 *  获取签名-请求数据
 */

public class OrderAndSignReqData {
    public String channelId;
    public ChargeData chargeData;
    public DeviceProperties deviceProperties;
    public String gameId;
    public String partnerId;
    public String sign;
    public String timestamp;
    public String userId;
}
