/*
 * Requests a WeChat signature and SDK initialisation for a game id, each answering through an
 * OkHttpCallBack.
 */
package com.garvobex.onesdk.yd.account.listener;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;

public interface IGetDataImpl {
    void getWxSignature(int gameId, OkHttpCallBack okHttpCallBack);
    
    void initSdk(int gameId, int terminator, int isSa, OkHttpCallBack okHttpCallBack);
}
