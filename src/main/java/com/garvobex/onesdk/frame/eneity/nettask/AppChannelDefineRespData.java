/*
 * Holds the server reply to the activation and channel-definition requests: a common result, the
 * channel's class definitions and the business switches.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class AppChannelDefineRespData {
    /**
     * Gson maps JSON by field name, so the key is result even though the accessors are named
     * CommonResult.
     */
    private CommonResult result;
    private AppChannelDefine appChannelDefine; // 渠道父包和分包的类定义
    private BizSwitch bizSwitch;

    public CommonResult getCommonResult() {
        return result;
    }

    public void setCommonResult(CommonResult result) {
        this.result = result;
    }

    public AppChannelDefine getAppChannelDefine() {
        return appChannelDefine;
    }

    public void setAppChannelDefine(AppChannelDefine appChannelDefine) {
        this.appChannelDefine = appChannelDefine;
    }

    public BizSwitch getBizSwitch() {
        return bizSwitch;
    }

    public void setBizSwitch(BizSwitch bizSwitch) {
        this.bizSwitch = bizSwitch;
    }

}
