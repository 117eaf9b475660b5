/*
 * Device description carried by every server request (Gson-serialized) and handed to the page.
 * The subclasses set sdkVersion; setOtherSdkVersion records the platform version reported later.
 */
package com.garvobex.onesdk.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garvobex.onesdk.common.utils.DeviceCodeUtil;

/**
 * Filled on construction from the given context; sdkVersion and otherSdkVersion stay null until
 * the subclass or setOtherSdkVersion sets them.
 */
public class BaseDeviceProperties {
    // SDK版本
    public String sdkVersion;
    // 平台（其他SDK）版本
    public String otherSdkVersion;
    // 屏幕宽高（像素）
    public int displayScreenWidth;
    public int displayScreenHeight;
    public String imei;
    // 机型
    public String model;
    // 系统版本
    public String osVersion;
    public String packageName;
    public String versionName;

    public BaseDeviceProperties(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics gives the whole display including system bars, in the current
        // orientation, so a landscape phone reports the long side as the width.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        displayScreenWidth = metrics.widthPixels;
        displayScreenHeight = metrics.heightPixels;
        imei = DeviceCodeUtil.getIMEI(context);
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        packageName = context.getPackageName();
        // Any failure of the package lookup leaves versionName as an empty string rather than
        // null; a manifest without versionName still yields null from info.versionName.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception e) {
            versionName = "";
        }
    }

    public void setOtherSdkVersion(String otherSdkVersion) {
        this.otherSdkVersion = otherSdkVersion;
    }
}
