/*
 * Receives WeChat callbacks for this package: login responses, messages that launch from WeChat,
 * and generic responses. onCreate builds and registers an IWXAPI using the app id from the
 * manifest meta-data btWeixinAppId and lets it dispatch the launch intent to onReq or onResp. If
 * the API handled that intent, the raw extras are also read directly to pass the login outcome to
 * ThirdPartLoginManager. Later intents go through onNewIntent to the same API, where onResp only
 * logs the response and records its error code.
 */
package com.jalsania.aobi.czs.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.yd.account.manager.ThirdPartLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI iwxapi;
    /**
     * Written by onResp; handleWXLoginBundle uses its own local errCode read from the extras
     * instead.
     */
    private int errCode;

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // Any non-null message from WeChat brings the app's own launcher activity to the front.
        if (msg != null) {
            // 自动跳转到当前App
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend payloads are shown, as a short toast of their extInfo.
        if (msg != null && msg.mediaObject instanceof WXAppExtendObject) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂、获取IWXAPI的实例
        String appId = ManifestUtil.getMetaData(this, "btWeixinAppId");
        iwxapi = WXAPIFactory.createWXAPI(this, appId);
        // 将应用的appId注册到微信
        iwxapi.registerApp(appId);

        // 注意：
        // 第三方开发者如果使用透明界面来实现WXEntryActivity，需要判断handleIntent的返回值，
        // 如果返回值为false，则说明入参不合法未被SDK处理，应finish当前透明界面，
        // 避免外部通过传递非法参数的Intent导致停留在透明界面，引起用户的疑惑 。

        boolean handled = false;
        // An exception from handleIntent is logged and leaves handled false, so the extras are
        // then ignored.
        try {
            handled = iwxapi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(e.getLocalizedMessage());
        }

        Bundle bundle = null;
        // The assignment inside the condition runs only when handled is true, so extras are read
        // only for intents the API accepted.
        if (handled && (bundle = getIntent().getExtras()) != null) {
            LogUtil.d(bundle.toString());
            handleWXLoginBundle(bundle);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        // Intents that arrive here reach only onResp; handleWXLoginBundle is not called for them.
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.d(baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("errorCode=" + baseResp.errCode +
                ",errStr=" + baseResp.errStr +
                ",transaction=" + baseResp.transaction +
                ",openId=" + baseResp.openId +
                ",type=" + baseResp.getType() +
                ",checkArgs=" + baseResp.checkArgs()
        );

        errCode = baseResp.errCode;
    }

    private void handleWXLoginBundle(Bundle bundle) {
        // getInt returns 0 when the key is absent, which equals ERR_OK.
        int errCode = bundle.getInt("_wxapi_baseresp_errcode");
        String state = bundle.getString("_wxapi_sendauth_resp_state");
        // A cancel is reported with a null code and a true third flag before the state is checked,
        // so it is forwarded whatever the state holds.
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ThirdPartLoginManager.getInstance(this).notifyWeiXinLoginResult(null,
                    true,
                    true);

        } else if ("BtOneSDK".equals(state)) {
            // Only responses whose state equals BtOneSDK go further, and the token extra is what
            // gets passed on as the code.
            String code = bundle.getString("_wxapi_sendauth_resp_token");

            // Any other error code with the BtOneSDK state is reported as a failure; a response
            // other than a cancel carrying a different state sends no notification.
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                // success
                ThirdPartLoginManager.getInstance(this).notifyWeiXinLoginResult(
                        code,
                        true,
                        false);

            } else {
                // authorization denied or another failure
                ThirdPartLoginManager.getInstance(this).notifyWeiXinLoginResult(
                        null,
                        true,
                        false);
            }
        }
    }
}
