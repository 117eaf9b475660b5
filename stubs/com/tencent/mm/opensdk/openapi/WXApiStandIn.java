/*
 * Stand-in for the WeChat open SDK's IWXAPI implementation: the real SDK cannot be had here.
 * isWXAppInstalled asks the PackageManager for com.tencent.mm; registerApp and sendReq send
 * nothing. handleIntent reads the reply extras that WeChat puts on the intent it starts:
 * "_wxapi_command_type" (int), "_wxapi_baseresp_errcode" (int), "_wxapi_baseresp_errstr",
 * "_wxapi_baseresp_transaction", "_wxapi_baseresp_openId", and for a login reply (command type 1)
 * "_wxapi_sendauth_resp_token" (the code) and "_wxapi_sendauth_resp_state".
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

class WXApiStandIn implements IWXAPI {
    private static final String TAG = "WXApiStandIn";
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    static final String EXTRA_OPEN_ID = "_wxapi_baseresp_openId";
    static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        boolean installed = isWXAppInstalled();
        Log.d(TAG, "registerApp(" + appId + "): WeChat installed=" + installed);
        return installed;
    }

    @Override
    public boolean isWXAppInstalled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        WXAPIFactory.sentRequests.add(req);
        boolean installed = isWXAppInstalled();
        Log.d(TAG, "sendReq (appId " + appId + ", sent nowhere): " + req + ", WeChat installed=" + installed);
        return installed;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
            auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
            resp = auth;
        } else {
            resp = new BaseResp(type);
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
        Log.d(TAG, "handleIntent: " + resp);
        if (handler != null) {
            // Only onResp is ever called here, because any intent with a command type becomes a
            // BaseResp, even one that carries a request from WeChat. The real SDK hands such
            // requests, like showing a message from WeChat, to onReq instead.
            handler.onResp(resp);
        }
        return true;
    }
}
