/*
 * Small SharedPreferences helpers, each taking the preferences file name and the key. A missing
 * string reads as null and a missing boolean as false.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static SharedPreferences getSp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key) {
        return getSp(context, fileName).getString(key, null);
    }

    public static void setString(Context context, String fileName, String key, String value) {
        getSp(context, fileName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        return getSp(context, fileName).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String fileName, String key, boolean value) {
        getSp(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean remove(Context context, String fileName, String key) {
        return getSp(context, fileName).edit().remove(key).commit();
    }
}
