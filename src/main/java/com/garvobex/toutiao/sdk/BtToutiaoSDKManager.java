/*
 * Reports purchases and registrations to Toutiao through AppLog's GameReportHelper.
 */
package com.garvobex.toutiao.sdk;

import android.util.Log;

import com.bytedance.applog.GameReportHelper;

public class BtToutiaoSDKManager {
    private static BtToutiaoSDKManager instance;

    private BtToutiaoSDKManager() {
    }

    public static BtToutiaoSDKManager getInstance() {
        if (instance == null) {
            instance = new BtToutiaoSDKManager();
        }
        return instance;
    }

    // 支付事件
    public void setPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        GameReportHelper.onEventPurchase(type, name, id, num, channel, currency, isSuccess, amount);
    }

    // 注册事件
    public void setRegister(RegisterType registerType) {
        // An unknown register number from the page has no type and is not reported.
        if (registerType == null) {
            Log.d("BtOneSDK", "setRegister: unknown register type");
            return;
        }
        GameReportHelper.onEventRegister(registerType.getMethod(), true);
    }
}
