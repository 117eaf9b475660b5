/*
 * Runs third-party login through WeChat (type 1), QQ (type 2) and Weibo (type 3), and reports each
 * outcome as a ThirdPartLogin whose errorCode is 0 for success, -1 for failure and -2 for cancel.
 * A call to login records the type and listener as the current request, then starts the platform
 * flow on the main thread. QQ and WeChat results come back through shared callbacks that check
 * crtType before notifying crtListener, while Weibo notifies the listener captured by its own
 * call. Every login click and every result also sends a tracking event. The host must forward
 * onActivityResult and call onDestroy.
 */
package com.garvobex.onesdk.yd.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.ui.SDKDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.yd.account.eneity.QQLoginResult;
import com.garvobex.onesdk.yd.account.eneity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.eneity.WeixinSignature;
import com.garvobex.onesdk.yd.account.listener.ThirdPartLoginListener;
import com.garvobex.onesdk.yd.account.task.GetDataImpl;
import com.garvobex.onesdk.yd.account.ui.QRCodeDialog;
import com.google.gson.Gson;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方平台（微信、QQ、微博）登录管理
 * 1.保存第三方平台登陆后的回调监听器，在于SDK_LOGIN完毕后返回登陆信息
 */
public class ThirdPartLoginManager {
    /**
     * Kept from the getInstance call that built this instance, and later calls ignore their
     * context until onDestroy. It must be an Activity, because it is cast for Weibo SSO and for
     * QQ login.
     */
    private Context context;
    
    private static ThirdPartLoginManager instance;
    
    /**
     * Shared by every QQ login and by onActivityResult. It reports only while crtType is 2, but it
     * always stores the returned token in the QQ session.
     */
    private IUiListener tencentUiListener;
    private AuthInfo weiboAuthInfo;
    private SsoHandler weiboSsoHandler;
    private Tencent tencent;
    private IWXAPI weixinApi;
    private String weixinAppId;
    /**
     * Runs the QR-code WeChat login used when the WeChat app is not found.
     */
    private IDiffDevOAuth oauth;
    /**
     * Progress dialog shown while the QR signature is fetched. It is created lazily and dismissed
     * by every QR outcome.
     */
    private SDKDialog sdkDialog;
    private QRCodeDialog qrCodeDialog;
    
    /**
     * Type and listener of the latest login call. A newer call replaces them, so late QQ or WeChat
     * callbacks go to the newest listener, or are dropped if the type changed.
     */
    private int crtType;
    private ThirdPartLoginListener crtListener;
    
    /**
     * elapsedRealtime of the last accepted onAuthFinish, used to drop repeat callbacks that arrive
     * within 5 seconds.
     */
    private long lastNotifyTime = 0L;
    
    /**
     * Lazily creates one shared instance; onDestroy drops it, so the next call builds it on the
     * new host activity.
     */
    public static ThirdPartLoginManager getInstance(Context context) {
        if(instance == null) {
            instance = new ThirdPartLoginManager(context);
        }
        return instance;
    }
    
    private ThirdPartLoginManager(Context context) {
        this.tencentUiListener = new IUiListener() {
            
            @Override
            public void onComplete(Object response) {
                Gson gson = new Gson();
                // The response JSON is mapped onto QQLoginResult to read openid, access_token and
                // expires_in.
                QQLoginResult rlt = gson.fromJson(response.toString(), QQLoginResult.class);
                if (crtListener != null && crtType == ThirdPartLogin.TYPE_QQ) {
                    crtListener.notifyLoginResult(buildLoginResult(crtType, ThirdPartLogin.RESULT_SUCCESS, "tencent SDK_LOGIN success", rlt.openid, rlt.access_token));
                    handleQQ_WeiboCallbackEvent(crtType, ThirdPartLogin.RESULT_SUCCESS);
                }
                // Loading the session and then setting the token stores it, so the next login2QQ
                // can reuse it without UI. This runs even when the result was not forwarded to a
                // listener.
                tencent.loadSession(ManifestUtil.getMetaData(ThirdPartLoginManager.this.context, "btQQAppId"));
                tencent.setAccessToken(rlt.access_token, rlt.expires_in);
                tencent.setOpenId(rlt.openid);
            }
            
            @Override
            public void onError(UiError e) {
                if (crtListener != null && crtType == ThirdPartLogin.TYPE_QQ) {
                    crtListener.notifyLoginResult(buildLoginResult(crtType, ThirdPartLogin.RESULT_FAILED, "tencent SDK_LOGIN error, code=" + e.errorCode + "," + "msg=" + e.errorMessage, null, null));
                    handleQQ_WeiboCallbackEvent(crtType, ThirdPartLogin.RESULT_FAILED);
                }
            }
            
            @Override
            public void onCancel() {
                if (crtListener != null && crtType == ThirdPartLogin.TYPE_QQ) {
                    crtListener.notifyLoginResult(buildLoginResult(crtType, ThirdPartLogin.RESULT_CANCEL, "tencent SDK_LOGIN cancel", null, null));
                    handleQQ_WeiboCallbackEvent(crtType, ThirdPartLogin.RESULT_CANCEL);
                }
            }
        };
        
        this.context = context;
        // All three app ids are read from manifest meta-data.
        this.tencent = Tencent.createInstance(ManifestUtil.getMetaData(context, "btQQAppId"), context.getApplicationContext());
        this.weiboAuthInfo = new AuthInfo(context, ManifestUtil.getMetaData(context, "btWeiboAppId"), "https://api.weibo.com/oauth2/default.html", "");
        WbSdk.install(context, weiboAuthInfo);
        this.weiboSsoHandler = new SsoHandler((Activity)context);
        
        this.weixinAppId = ManifestUtil.getMetaData(context, "btWeixinAppId");
        this.weixinApi = WXAPIFactory.createWXAPI(context, weixinAppId);
        // Registering the app id lets the WeChat app accept the sendReq call made by
        // doWeixinAuth2Login.
        this.weixinApi.registerApp(weixinAppId);
        this.oauth = DiffDevOAuthFactory.getDiffDevOAuth();
    }
    
    /**
     * Type 1 is WeChat, 2 is QQ and 3 is Weibo. Any other value still records the request and
     * tracks a click with no platform, but starts no login.
     */
    public void login(final int type, final ThirdPartLoginListener listener) {
        crtType = type;
        crtListener = listener;
        // The flow is posted to the main thread, so handleLoginClickEvent below may run before the
        // flow starts.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case ThirdPartLogin.TYPE_WEIXIN:
                        //weixin
                        login2WeiXin();
                        break;
                    case ThirdPartLogin.TYPE_QQ:
                        //qq登陆
                        login2QQ(type, listener);
                        break;
                    case ThirdPartLogin.TYPE_WEIBO:
                        //weibo登陆
                        login2WeiBo(type, listener);
                        break;
                }
            }
        });
        handleLoginClickEvent(type);
    }
    
    private void login2WeiXin() {
        SharedPreferencesUtil.setString(context, "sp_weixin", "sp_weixin_action", "LOGIN");
        // With the app present, the request goes to the WeChat app; otherwise a server signature
        // is fetched so a QR code can be shown.
        if(isWeChatAppInstall()) {
            doWeixinAuth2Login();
        } else {
            getWeixinQrCodeSignature();
        }
    }
    
    private void doWeixinAuth2Login() {
        // No callback is registered here, so the reply to this request reaches the listener only
        // if notifyWeiXinLoginResult is called from elsewhere.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "BtOneSDK";
        weixinApi.sendReq(req);
    }
    
    private void getWeixinQrCodeSignature() {
        if (sdkDialog == null) {
            sdkDialog = new SDKDialog(context);
        }
        sdkDialog.showDialog("");
        // The signature request uses the garvobexId meta-data. Every outcome dismisses sdkDialog,
        // either in the failure path or in a QR callback.
        GetDataImpl.getInstance(context).getWxSignature(ManifestUtil.getIntMetaData(context, "garvobexId"), new OkHttpCallBack<WeixinSignature>() {
            @Override
            public void onFailure() {
                onWeixinQrCodeSignatureFailed();
            }
            
            @Override
            public void onResponse(WeixinSignature signature) {
                // Only a non-null result with resultCode 200 counts as success. A null signature,
                // a null result or any other code all take the failure path.
                if (signature != null && signature.result != null) {
                    //签名成功
                    if (signature.result.getResultCode() == 200) {
                        LogUtil.d(signature.toString());
                        onWeixinQrCodeSignatureSuccess(signature);
                    } else {
                        onWeixinQrCodeSignatureFailed();
                    }
                } else {
                    onWeixinQrCodeSignatureFailed();
                }
            }
        });
    }
    
    private void onWeixinQrCodeSignatureFailed() {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("getWxSignature failed");
                sdkDialog.dismiss();
                ToastUtil.showMessageForShort("获取微信签名失败，请检查网络");
            }
        });
        // isCancel is true here, so a signature failure reaches the listener as errorCode -2 and
        // is tracked as -2.
        notifyWeiXinLoginResult(null, false, true);
    }
    
    private void onWeixinQrCodeSignatureSuccess(final WeixinSignature data) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier QR session is stopped before a new auth starts with the server's
                // nonce, timestamp and signature.
                oauth.stopAuth();
                oauth.auth(weixinAppId, "snsapi_userinfo", data.noncestr, data.timestamp, data.signature, new OAuthListener() {
                    @Override
                    public void onAuthGotQrcode(String s, final byte[] imgBuf) {
                        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                sdkDialog.dismiss();
                                onGetQRCodeBitmap(imgBuf);
                            }
                        });
                    }
                    
                    @Override
                    public void onQrcodeScanned() {
                        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("onQrcodeScanned");
                                sdkDialog.dismiss();
                                qrCodeDialog.dismiss();
                            }
                        });
                    }
                    
                    @Override
                    public void onAuthFinish(final OAuthErrCode errCode, final String authCode) {
                        long now = SystemClock.elapsedRealtime();
                        // Example: with lastNotifyTime at 0, a callback at 12000 ms passes and
                        // stores 12000. Another callback at 14000 ms differs by only 2000, so it
                        // is just logged.
                        if (now-lastNotifyTime > 5000) {
                            lastNotifyTime = now;
                            ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdkDialog.dismiss();
                                    onAuthQRCodeResult(errCode, authCode);
                                }
                            });
                        } else {
                            LogUtil.d("5秒之内收到重复回调onAuthFinish：errCode=" + errCode.getCode() + ",authCode=" + authCode);
                        }
                    }
                });
            }
        });
    }
    
    private void onGetQRCodeBitmap(byte[] imgBuf) {
        LogUtil.d("获取微信登录二维码成功，展示二维码");
        if (qrCodeDialog == null) {
            qrCodeDialog = new QRCodeDialog(context);
        }
        // The cancel listener is set on every show, replacing the one from the previous QR login.
        qrCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                oauth.stopAuth();
                notifyWeiXinLoginResult(null, false, true);
            }
        }); //用来取消回调：用户主动取消二维码登录
        // decodeByteArray turns the QR image bytes into the Bitmap that the dialog shows.
        qrCodeDialog.show(BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length));
    }
    
    private void onAuthQRCodeResult(OAuthErrCode errCode, String authCode) {
        String msg = null;
        boolean cancel = false;
        // The message is only logged. Success is decided later by whether authCode is empty, and
        // only the Cancel code turns a failure into -2.
        switch (errCode) {
            case WechatAuth_Err_OK:
                msg = "登录成功，code=" + authCode;
                break;
            case WechatAuth_Err_NormalErr:
                msg = "登录失败，一般错误";
                break;
            case WechatAuth_Err_NetworkErr:
                msg = "登录失败，网络错误";
                break;
            case WechatAuth_Err_JsonDecodeErr:
                msg = "json解码失败";
                break;
            case WechatAuth_Err_Cancel:
                msg = "用户取消";
                cancel = true;
                break;
            case WechatAuth_Err_Timeout:
                msg = "登录失败，超时错误";
                break;
        }
        LogUtil.d("onAuthQRCodeResult:errCode=" + errCode + ",msg=" + msg + ",authCode=" + authCode);
        notifyWeiXinLoginResult(authCode, false, cancel);
    }
    
    public void notifyWeiXinLoginResult(String authCode, boolean isAppLogin, boolean isCancel) {
        // Notifies only when the current request is WeChat. Tracking below runs even when no
        // listener is notified.
        if (crtListener != null && crtType == ThirdPartLogin.TYPE_WEIXIN) {
            // Any non-empty auth code counts as success and is passed in data with a null key. For
            // example, code "abc" gives errorCode 0.
            if (!TextUtils.isEmpty(authCode)) {
                crtListener.notifyLoginResult(buildLoginResult(crtType, ThirdPartLogin.RESULT_SUCCESS, "weixin SDK_LOGIN success", null, authCode));
            } else {
                String msg = "weixin SDK_LOGIN ";
                int errorCode;
                if (isCancel) {
                    msg += "cancel";
                    errorCode = ThirdPartLogin.RESULT_CANCEL;
                } else {
                    msg += "failed";
                    errorCode = ThirdPartLogin.RESULT_FAILED;
                }
                crtListener.notifyLoginResult(buildLoginResult(crtType, errorCode, msg, null, null));
            }
        } else {
            LogUtil.e("weixinListener和weixinType赋值出错，请检查代码");
        }
        // isAppLogin affects only the tracked platform value.
        handleWeiXinCallbackEvent(authCode, isAppLogin, isCancel);
    }
    
    private void login2QQ(int type, final ThirdPartLoginListener listener) {
        // loadSession restores a stored token. If the token is still valid, the stored openid and
        // token are returned at once with no UI.
        JSONObject jsonObject = tencent.loadSession(ManifestUtil.getMetaData(context, "btQQAppId"));
        if (tencent.isSessionValid() && jsonObject != null) {
            LogUtil.d("QQ登录token信息有效，获取本地存储的token信息：" + jsonObject.toString());
            Gson gson = new Gson();
            QQLoginResult rlt = gson.fromJson(jsonObject.toString(), QQLoginResult.class);
            // Uses the listener passed in rather than crtListener, and skips the crtType check
            // that the shared callbacks make.
            listener.notifyLoginResult(buildLoginResult(type, ThirdPartLogin.RESULT_SUCCESS, "tencent local token valid, auto SDK_LOGIN", rlt.openid, rlt.access_token));
            handleQQ_WeiboCallbackEvent(type, ThirdPartLogin.RESULT_SUCCESS);
        } else {
            LogUtil.d("tencent auth SDK_LOGIN");
            // The interactive result arrives in tencentUiListener through onActivityResult.
            tencent.login((Activity)context, "all", tencentUiListener);
        }
    }
    
    private void login2WeiBo(final int type, final ThirdPartLoginListener listener) {
        // The callbacks capture type and listener, so a Weibo result always goes to the listener
        // of this call, even if a newer login has replaced crtListener.
        weiboSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                LogUtil.d("微博登录回调：" + oauth2AccessToken.toString());
                int resultCode = ThirdPartLogin.RESULT_SUCCESS;
                // An authorisation can succeed yet carry an invalid session. That case is reported
                // and tracked as failure -1.
                if (oauth2AccessToken.isSessionValid()) {
                    listener.notifyLoginResult(buildLoginResult(type, ThirdPartLogin.RESULT_SUCCESS, "weibo SDK_LOGIN success", oauth2AccessToken.getUid(), oauth2AccessToken.getToken()));
                } else {
                    resultCode = ThirdPartLogin.RESULT_FAILED;
                    listener.notifyLoginResult(buildLoginResult(type, ThirdPartLogin.RESULT_FAILED, "weibo SDK_LOGIN success, but token invalid", null, null));
                }
                handleQQ_WeiboCallbackEvent(type, resultCode);
            }
            
            @Override
            public void cancel() {
                listener.notifyLoginResult(buildLoginResult(type, ThirdPartLogin.RESULT_CANCEL, "weibo SDK_LOGIN cancel", null, null));
                handleQQ_WeiboCallbackEvent(type, ThirdPartLogin.RESULT_CANCEL);
            }
            
            @Override
            public void onFailure(WbConnectErrorMessage e) {
                listener.notifyLoginResult(buildLoginResult(type, ThirdPartLogin.RESULT_FAILED, "weibo SDK_LOGIN fail, code=" + e.getErrorCode() + ", msg=" + e.getErrorMessage(), null, null));
                handleQQ_WeiboCallbackEvent(type, ThirdPartLogin.RESULT_FAILED);
            }
        });
    }
    
    /**
     * A true answer from the WeChat API is returned directly. Otherwise every installed package is
     * scanned for com.tencent.mm, ignoring case.
     */
    private boolean isWeChatAppInstall() {
        if(weixinApi.isWXAppInstalled()){
            return true;
        }
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * terminal is always 0. key carries the QQ openid or Weibo uid, and data carries the access
     * token or WeChat auth code; both are null on failure.
     */
    private ThirdPartLogin buildLoginResult(int type, int errorCode, String msg, String key, String data) {
        ThirdPartLogin result = new ThirdPartLogin();
            result.terminal = ThirdPartLogin.TERMINAL_ANDROID;
            result.type = type;
            result.errorCode = errorCode;
            result.msg = msg;
            result.key = key;
            result.data = data;
        LogUtil.d("buildLoginResult: " + result.toString());
        return result;
    }
    
    /**
     * WeChat is tracked as 1 if the app is found and as 2 for the QR path; QQ is tracked as 3 and
     * Weibo as 4.
     */
    private void handleLoginClickEvent(int type) {
        String platform = null;
        switch (type) {
            case ThirdPartLogin.TYPE_WEIXIN:
                //weixin
                platform = isWeChatAppInstall() ? "1" : "2";
                break;
            case ThirdPartLogin.TYPE_QQ:
                //qq登陆
                platform = "3";
                break;
            case ThirdPartLogin.TYPE_WEIBO:
                //weibo登陆
                platform = "4";
                break;
        }
        sendTrackData("500399", platform, null);
    }
    
    private void handleWeiXinCallbackEvent(String authCode, boolean isAppLogin, boolean isCancel) {
        // Example: an empty authCode gives -2 when isCancel is true and -1 when it is false. Any
        // non-empty code gives 0.
        String result = TextUtils.isEmpty(authCode) ? (isCancel ? "-2" : "-1") : "0";
        sendTrackData("500400", isAppLogin ? "1" : "2", result);
    }
    
    /**
     * Tracks only QQ (3) and Weibo (4) results with codes 0, -1 or -2. Any other type or code
     * returns without tracking.
     */
    private void handleQQ_WeiboCallbackEvent(int type, int rltCode) {
        String platform = null;
        switch (type) {
            case ThirdPartLogin.TYPE_QQ:
                platform = "3";
                break;
            case ThirdPartLogin.TYPE_WEIBO:
                platform = "4";
                break;
            default:
                return;
        }
        String result = null;
        switch (rltCode) {
            case ThirdPartLogin.RESULT_SUCCESS:
                result = "0";
                break;
            case ThirdPartLogin.RESULT_FAILED:
                result = "-1";
                break;
            case ThirdPartLogin.RESULT_CANCEL:
                result = "-2";
                break;
            default:
                return;
        }
        sendTrackData("500400", platform, result);
    }
    
    private void sendTrackData(String eventId, String platform, String result) {
        Map<String, String> params = new HashMap<>();
        // Empty values are left out, so the click event carries no login_result and an unknown
        // type sends no login_platform.
        if (!TextUtils.isEmpty(platform)) {
            params.put("login_platform", platform);
        }
        if (!TextUtils.isEmpty(result)) {
            params.put("login_result", result);
        }
        SaTrackManager.getInstance().saTrackEvent(eventId, params, true);
    }
    
    /**
     * Must be called from the host Activity's onActivityResult, because both Weibo SSO and
     * interactive QQ login deliver their results only through it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (tencentUiListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data,  tencentUiListener);
            // For this request and result code pair, the data is also passed to handleResultData
            // with the same listener.
            if (requestCode == 10100 && resultCode == 11101) {
                Tencent.handleResultData(data, tencentUiListener);
            }
        }
    }
    
    /**
     * Releases the QR auth listeners and drops the singleton, so the destroyed host activity is
     * not kept.
     */
    public void onDestroy() {
        if (oauth != null) {
            oauth.removeAllListeners();
            oauth.detach();
        }
        instance = null;
    }
}
