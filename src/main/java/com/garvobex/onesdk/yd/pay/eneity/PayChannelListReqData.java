/*
 * Public-field request data for a channel list, with int channelId and gameId where
 * OrderAndSignReqData uses strings.
 */
package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.yd.account.eneity.DeviceProperties;

public class PayChannelListReqData {
    public int channelId;
    public int gameId;
    public String userId;
    public String versionName;
    public DeviceProperties deviceProperties;//设备属性

}
