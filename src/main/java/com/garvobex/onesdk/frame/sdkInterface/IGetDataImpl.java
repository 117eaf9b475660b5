/*
 * The frame's server requests. Each reply reaches the caller only through the callback.
 */
package com.garvobex.onesdk.frame.sdkInterface;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;

/**
 * desc   : sdk 网络请求定义
 */
public interface IGetDataImpl {

    // 激活
    void operateActivation(AppChannelDefine appChannelDefine, OkHttpCallBack okCallBack);

    // 获取渠道定义
    void getAppChannelDefine(AppChannelDefine appChannelDefine, OkHttpCallBack okCallBack);

    // 获取session
    void getBtSession(AppChannelDefine appChannelDefine, SdkLoginCallBack sdkLoginResult, Args extArgs, OkHttpCallBack okCallBack);

    // 下单
    void getBtOrderInfo(ChargeData chargeData, OneUserInfo oneUserData, Args extArgs, OkHttpCallBack okCallBack);

    // 上传角色信息
    void uploadRoleInfo(String oneUserId, String roleId, String roleName, OkHttpCallBack okCallBack);

    // 上传用户信息
    void uploadUserInfo(String oneUserId, int oneUserType, boolean setAgeFlag, boolean isAdult, int ageScope, int playerDuration, OkHttpCallBack okCallBack);
}
