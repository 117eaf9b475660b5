/*
 * Screen helpers: the orientation declared for the app's launcher activity, which the SDK's own
 * activities copy, and immersive full-screen mode for dialogs shown over the game.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.Window;

import java.util.List;

public class ScreenUtil {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ScreenUtil instance;

    private ScreenUtil() {
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still create only
     * one instance.
     */
    public static synchronized ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    /**
     * 获取本应用MAIN/LAUNCHER入口Activity声明的屏幕方向，找不到时为UNSPECIFIED
     */
    public int getLauncherOrientation(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Limiting the query to this package keeps another installed app's launcher activity from
        // being matched.
        intent.setPackage(activity.getPackageName());
        List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);
        // If no activity matches, or the first match has no activity info, the caller gets an
        // unspecified orientation. When several launcher activities exist, only the first one
        // returned is used.
        if (infos == null || infos.isEmpty() || infos.get(0).activityInfo == null) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        return infos.get(0).activityInfo.screenOrientation;
    }

    /**
     * 隐藏虚拟导航栏，沉浸式全屏
     */
    public void hideNavigationBar(Window window) {
        // This call replaces every system UI flag on the decor view. The LAYOUT flags lay content
        // out as if the bars were hidden, so it does not shift. IMMERSIVE_STICKY lets a swipe show
        // the bars briefly, then hides them again without clearing these flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
