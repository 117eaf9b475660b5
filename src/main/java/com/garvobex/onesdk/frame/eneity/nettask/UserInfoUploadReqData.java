/*
 * Request body of the user-info upload. realNameInfo is left null unless an age was set.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class UserInfoUploadReqData {
    public DeviceProperties deviceProperties;
    public int platformId;
    public int gameId;
    public int platformUserType; // 用户类型
    public String platformUserId; // 用户id
    public int playerDuration;   // 游戏时长
    public RealNameInfo realNameInfo;
}
