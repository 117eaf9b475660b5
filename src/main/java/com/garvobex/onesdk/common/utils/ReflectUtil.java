/*
 * Starts optional SDKs through reflection, so the app builds and runs without them.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

public class ReflectUtil {

    /**
     * 初始化MobSdk：存在com.mob.MobSDK时调用MobSDK.init(Context)，否则只打日志
     */
    public static void doMobSdkInit(Context context) {
        try {
            Class<?> mobSdk = Class.forName("com.mob.MobSDK");
            mobSdk.getMethod("init", Context.class).invoke(null, context);
            LogUtil.p("MobSDK初始化完成");
        } catch (ClassNotFoundException e) {
            LogUtil.p("未接入MobSDK，跳过初始化");
        } catch (Exception e) {
            LogUtil.p("MobSDK初始化异常：" + e);
        }
    }
}
