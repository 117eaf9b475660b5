/*
 * Entry point the game activity forwards its Android callbacks to. Lifecycle and activity results
 * go on to BtSdkManager; callbacks without a counterpart there are accepted and ignored. Back and
 * sdkExit run the SDK's exit flow.
 */
package com.garvobex.onesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvobex.onesdk.yd.BtSdkManager;

public class BtOneSDKManager {
    private static BtOneSDKManager instance;

    private BtOneSDKManager() {
    }

    public static BtOneSDKManager getInstance() {
        if (instance == null) {
            instance = new BtOneSDKManager();
        }
        return instance;
    }

    /**
     * Runs before onCreate, so nothing else may be touched here; the context is used as it is.
     */
    public Context attachBaseContext(Context context) {
        return context;
    }

    //生命周期相关
    public void onStart(Activity activity) {
        BtSdkManager.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        BtSdkManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        BtSdkManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        BtSdkManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        BtSdkManager.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BtSdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * Back runs the exit flow instead of closing the activity.
     */
    public void onBackPressed(Activity activity) {
        sdkExit();
    }

    // 退出
    public void sdkExit() {
        BtSdkManager.getInstance().btExit();
    }
}
