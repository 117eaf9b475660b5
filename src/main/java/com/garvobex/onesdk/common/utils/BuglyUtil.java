/*
 * Starts Bugly crash reporting through reflection when the Bugly SDK is on the class path and the
 * "btBuglyAppId" meta-data is set; otherwise only logs.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

public class BuglyUtil {

    public static void initBugly(Context context) {
        String appId = ManifestUtil.getMetaData(context, "btBuglyAppId");
        if (TextUtils.isEmpty(appId)) {
            LogUtil.p("未配置btBuglyAppId，跳过bugly初始化");
            return;
        }
        try {
            Class<?> crashReport = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            crashReport.getMethod("initCrashReport", Context.class, String.class, boolean.class)
                    .invoke(null, context, appId, DebugUtil.getInstance().isLogFlag());
            LogUtil.p("bugly初始化完成");
        } catch (ClassNotFoundException e) {
            LogUtil.p("未接入bugly，跳过初始化");
        } catch (Exception e) {
            LogUtil.p("bugly初始化异常：" + e);
        }
    }
}
