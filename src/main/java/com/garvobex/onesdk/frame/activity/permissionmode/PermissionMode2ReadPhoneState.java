/*
 * Strategy for mode 2, which asks for READ_PHONE_STATE at most once. It requests only if the
 * permission is missing and a SharedPreferences flag is unset, and every path then sets the flag
 * and starts the game. The user's answer does not change the outcome: a denial also starts the
 * game.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

/**
 * 申请读取手机设备码权限<br>
 * SharedPreferences键值对 PermissionFile - PermissionShow 作为一个无论被拒绝还是同意都只弹框一次的标志
 *
 */
public class PermissionMode2ReadPhoneState extends PermissionMode {
    private static final String PERMISSION_SP_KEY = "PermissionShow";
    private static final String PERMISSION_FILE = "PermissionFile";

    public PermissionMode2ReadPhoneState(PermissionHelperActivity activity, String mainGameActivityName, long startTime) {
        super(activity, mainGameActivityName, startTime);
    }

    @Override
    public void startToApplyPermission() {
        // Both conditions must hold. For example, if the permission is missing but the flag is
        // already true from an earlier prompt, the request is skipped and the game starts.
        if (!checkPermission(PHONE_PERMISSION) && !SharedPreferencesUtil.getBoolean(currentActivity,
                PERMISSION_FILE, PERMISSION_SP_KEY)) {
            ActivityCompat.requestPermissions(currentActivity,
                    new String[]{PHONE_PERMISSION}, RESULT_CODE);
        } else {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        // The flag is set before starting, so later launches skip the system prompt whether the
        // permission was granted or denied.
        SharedPreferencesUtil.setBoolean(currentActivity, PERMISSION_FILE, PERMISSION_SP_KEY, true);
        super.startGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case RESULT_CODE:
                    Log.d("BtOneSDK", permissions[0] + "RESULT_CODE -  result: " + grantResults[0]);
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    	openMainActivity();
                    } else {
                    	openMainActivity();
                    }
                    break;

                // After logging, execution continues into default, which also opens the game.
                case AGAIN_RESULT_CODE:
                    Log.d("BtOneSDK", permissions[0] + " AGAIN_RESULT_CODE -  result: " + grantResults[0]);

                default:
                    openMainActivity();
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BtOneSDK", "onActivityResult --- > 1");
        switch (requestCode) {
            // Returning from the settings screen opens the game without re-checking the
            // permission.
            case REQUEST_APP_SETTING:
                openMainActivity();
                break;
        }
    }
}
