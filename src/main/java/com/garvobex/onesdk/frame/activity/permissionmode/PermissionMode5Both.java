/*
 * Runs the same storage-then-phone-state permission sequence as the dialog variant, but calls
 * ActivityCompat.requestPermissions directly with no explanation shown first. Every fresh request
 * uses RESULT_CODE, whether it comes from startToApplyPermission, onActivityResult or
 * permissionGranted, so onRequestPermissionsResult treats each one as a first attempt; only a
 * retry through confirmPermission uses AGAIN_RESULT_CODE. Once both permissions are found held,
 * the game starts through startGameAndGdtTrack.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.tencentad.GDTManger;

public class PermissionMode5Both extends PermissionMode
{
    public PermissionMode5Both(PermissionHelperActivity activity, String mainGameActivityName, long startTime)
    {
        super(activity, mainGameActivityName, startTime);
    }

    @Override
    public void startToApplyPermission()
    {
        // Only one permission is requested at a time, so phone state is asked for only after
        // storage is already held.
        if (!this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // 先取文件权限，再取手机信息
            ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                              RESULT_CODE);
        }
        else if (!this.checkPermission(Manifest.permission.READ_PHONE_STATE))
        {
            ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE},
                                              RESULT_CODE);
        }
        else
        {
            startGameAndGdtTrack();
        }
    }

    /**
     * Logs the start action to GDTManger before the inherited startGame, and is the only route to
     * startGame in this class.
     */
    public void startGameAndGdtTrack() {
        GDTManger.Companion.get().logActionStart(currentActivity);
        super.startGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only element 0 is read since each request asks for one permission; empty arrays produce
        // no next step.
        if (permissions.length > 0 && grantResults.length > 0)
        {
            switch (requestCode)
            {
                case RESULT_CODE:
                {
                    Log.d("BtOneSDK",
                          permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        permissionGranted(permissions[0]);
                    }
                    else // 授权失败继续授权
                    {
                        // A denial is retried through confirmPermission with AGAIN_RESULT_CODE only
                        // while a rationale may be shown; otherwise showAppSetting takes over.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permissions[0]))
                        {
                            this.confirmPermission(permissions[0], AGAIN_RESULT_CODE);
                        }
                        else // 跳转到应用设置界面
                        {
                            Log.d("BtOneSDK",
                                  "showAppSetting--->" + permissions[0]);
                            showAppSetting(permissions[0]);
                        }
                    }
                    break;
                }
                // This handles the result of the retry: a second denial goes to permissionDenied,
                // so the request is not repeated again and again.
                case AGAIN_RESULT_CODE:
                {
                    Log.d("BtOneSDK",
                          permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        permissionGranted(permissions[0]);
                    }
                    else
                    {
                        permissionDenied(permissions[0]);
                    }
                    break;
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 从设置界面返回后，需要在这里再次检查权限，有则继续，无则重新申请
        switch (requestCode)
        {
            // REQUEST_APP_SETTING rechecks both permissions in the fixed order and asks again, under
            // RESULT_CODE, for the first one still missing, or starts the game if both are held.
            case REQUEST_APP_SETTING:
            {
                if (!this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    ActivityCompat.requestPermissions(currentActivity,
                                                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                      RESULT_CODE);
                }
                else if (!this.checkPermission(Manifest.permission.READ_PHONE_STATE))
                {
                    ActivityCompat.requestPermissions(currentActivity,
                                                      new String[]{Manifest.permission.READ_PHONE_STATE},
                                                      RESULT_CODE);
                }
                else
                {
                    startGameAndGdtTrack();
                }
                break;
            }
        }
    }

    /**
     * Moves the sequence on from whichever permission was granted by checking the other one. That
     * permission is requested under RESULT_CODE, or the game starts if it is already held.
     */
    private void permissionGranted(String permission)
    {
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // 文件读写权限获取成功，需要请求手机信息读取权限
            if (this.checkPermission(Manifest.permission.READ_PHONE_STATE))
            {
                startGameAndGdtTrack();
            }
            else
            {
                ActivityCompat.requestPermissions(currentActivity,
                                                  new String[]{Manifest.permission.READ_PHONE_STATE},
                                                  RESULT_CODE);
            }
        }
        else if (permission.equals(Manifest.permission.READ_PHONE_STATE))
        {
            if (this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                startGameAndGdtTrack();
            }
            else
            {
                ActivityCompat.requestPermissions(currentActivity,
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  RESULT_CODE);
            }
        }
    }
}
