/*
 * Request body of the session request.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class SessionReqData {
    public DeviceProperties deviceProperties;
    public String token;
    public String userId;
    public Args extArgs; // 扩展参数
    public int oneId;
    public int platformIdSecond; // 渠道id
}
