/*
 * Holds two process-wide debug switches behind a lazily created singleton. The log flag is worked
 * out once, when the instance is built: first from the key-value log file read through FileUtil,
 * then from manifest meta-data if the file did not turn it on. The code flag starts false and
 * changes only through setCodeFlag; HostUtil reads it to decide whether URLs get "?debug".
 */
package com.garvobex.onesdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;

/**
 * 调试工具
 */
public class DebugUtil {

    /**
     * Created on the first getInstance call and never replaced, so the log flag is read once per
     * process and later file or manifest changes are not seen.
     */
    private static DebugUtil instance;

    //代码开关
    private boolean codeFlag;
    //日志权限标识
    private boolean logFlag = false;

    private HashMap<String, String> debugMap;

    @SuppressLint("WrongConstant")
    private DebugUtil() {
        Context context = ContextUtil2.getInstance().getContext();
        initLogFlag(context);
    }

    public static DebugUtil getInstance() {
        if (instance == null) {
            instance = new DebugUtil();
        }
        return instance;
    }

    /**
     * 读取日志开关配置
     * （1）优先读取本地文件配置
     * （2）未开启时再读manifest配置
     */
    private void initLogFlag(Context context) {
        try {
            debugMap = FileUtil.readFile(FileUtil.getLogFile());
            if (debugMap != null) {
                String debuglog = debugMap.get("debuglog");
                Log.d("BtOneSDK", "文件管理的日志开关为：" + debuglog);
                // Only the exact string "true" turns logging on. A missing key, another value, a
                // null map or a read exception leaves the choice to the manifest.
                if ("true".equals(debuglog)) {
                    logFlag = true;
                }
            }
        } catch (Exception e) {

        }

        // The manifest is checked only when the file did not turn logging on, so the file can
        // never switch off logging that the manifest turns on.
        if (!logFlag) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // If the app has no meta-data bundle this throws, and the catch leaves logFlag
                // false; a missing key reads as false.
                logFlag = appInfo.metaData.getBoolean("sdkLogConfig");
                Log.d("BtOneSDK", "AndroidManifest.xml的日志开关为：" + logFlag);
            } catch (Exception e) {
                Log.d("BtOneSDK", "获取sdkLogConfig异常：" + e.getMessage());
            }
        }
        Log.d("BtOneSDK", "OneSDK日志开关：" + logFlag);
    }

    public void setCodeFlag(boolean codeFlag) {
        this.codeFlag = codeFlag;
    }

    public boolean isCodeFlag() {
        return codeFlag;
    }

    public boolean isLogFlag() {
        return logFlag;
    }
}
