/*
 * Stand-in for the WeChat open SDK's IWXAPI: the real SDK cannot be had here. The app's handle on
 * WeChat; WXAPIFactory gives the stand-in implementation (see WXApiStandIn).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Answers whether WeChat is installed; registers nothing anywhere. */
    boolean registerApp(String appId);

    /** Answers whether the package com.tencent.mm is installed. */
    boolean isWXAppInstalled();

    /** Sends nothing; answers whether WeChat is installed. */
    boolean sendReq(BaseReq req);

    /**
     * Turns a reply intent from WeChat into a BaseResp for handler.onResp; false when the intent
     * carries no reply.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
