/*
 * Request body of the activation and channel-definition requests.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class AppChannelDefineReqData {
    public int oneId;
    public int platformIdSecond; // 渠道id
    public DeviceProperties deviceProperties;
}
