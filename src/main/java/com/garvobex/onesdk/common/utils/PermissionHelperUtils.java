/*
 * Runtime permission check shared by the permission helper and the ad reports.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelperUtils {

    /**
     * 检测是否已授予该权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
