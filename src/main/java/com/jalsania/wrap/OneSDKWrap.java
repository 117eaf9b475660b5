/*
 * Starts the SDK from the game activity: hands the activity to ContextUtil2, where BtSdkManager
 * reads it, then sends the activation request and fetches the channel definition, which is kept
 * in BtSdkManager for the page's getSetting calls. The game sets its own BtSdkListener and calls
 * the BtSdkManager API itself.
 */
package com.jalsania.wrap;

import android.app.Activity;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.task.GetDataImpl;
import com.garvobex.onesdk.yd.BtSdkManager;

public class OneSDKWrap {

    public static void init(Activity activity) {
        ContextUtil2.getInstance().setActivity(activity);

        AppChannelDefine appChannelDefine = new AppChannelDefine();
        appChannelDefine.oneId = ManifestUtil.getIntMetaData(activity, "btoneId");

        // 激活
        GetDataImpl.getInstance(activity).operateActivation(appChannelDefine, new OkHttpCallBack<AppChannelDefineRespData>() {
            @Override
            public void onResponse(AppChannelDefineRespData respData) {
                LogUtil.d("operateActivation finished");
            }

            @Override
            public void onFailure() {
                LogUtil.e("operateActivation failed");
            }
        });

        // 获取渠道定义
        GetDataImpl.getInstance(activity).getAppChannelDefine(appChannelDefine, new OkHttpCallBack<AppChannelDefineRespData>() {
            @Override
            public void onResponse(AppChannelDefineRespData respData) {
                // Only a result code of 200 with a definition is kept; anything else leaves the
                // manifest values in charge of getSetting.
                if (respData != null && respData.getCommonResult() != null
                        && respData.getCommonResult().getResultCode() == 200
                        && respData.getAppChannelDefine() != null) {
                    BtSdkManager.getInstance().setAppChannelSettingInfo(respData.getAppChannelDefine());
                } else {
                    LogUtil.e("getAppChannelDefine: no channel define");
                }
            }

            @Override
            public void onFailure() {
                LogUtil.e("getAppChannelDefine failed");
            }
        });
    }
}
