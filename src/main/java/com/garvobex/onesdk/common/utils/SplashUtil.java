/*
 * SDK transition screen shown over the game while it starts: a full-screen dialog with the
 * "bt_splash" drawable, dismissed by itself after about two seconds.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class SplashUtil {

    private static final long SPLASH_DURATION = 2000;

    public static void showTransitionDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(ResourceUtil.getDrawableId(activity, "bt_splash"));
        dialog.setContentView(imageView);
        dialog.setCancelable(false);
        dialog.show();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A destroyed activity has already dropped the dialog's window.
                if (!activity.isDestroyed() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SPLASH_DURATION);
    }
}
