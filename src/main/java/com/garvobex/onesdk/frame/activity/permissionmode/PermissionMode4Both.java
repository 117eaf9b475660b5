/*
 * Runs a two-step runtime permission flow that asks for external storage first and phone state
 * second, and starts the game only once both are held. startToApplyPermission, onActivityResult
 * and permissionGranted all recheck the two permissions in the same order, so whichever path a
 * result comes back by, the next missing permission is requested or the game starts. The phone
 * state request sits behind an explanation dialog. Results come back through
 * onRequestPermissionsResult, where RESULT_CODE marks a first attempt and AGAIN_RESULT_CODE a
 * retry after a rationale. Every path to the game goes through startGameAndGdtTrack, which records
 * the start with GDTManger and then calls the inherited startGame.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.tencentad.GDTManger;

public class PermissionMode4Both extends PermissionMode
{
    public PermissionMode4Both(PermissionHelperActivity activity, String mainGameActivityName, long startTime)
    {
        super(activity, mainGameActivityName, startTime);
    }

    @Override
    public void startToApplyPermission()
    {
        // Storage is checked before phone state, so when both are missing only the storage request
        // happens now, and the phone request follows from permissionGranted once storage is
        // granted.
        if (!this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // 先取文件权限，再取手机信息
            showFilePermissionRequestDialog();
        }
        else if (!this.checkPermission(Manifest.permission.READ_PHONE_STATE))
        {
            showPhonePermissionRequestDialog();
        }
        else
        {
            startGameAndGdtTrack();
        }
    }

    /**
     * This is the single exit into the game for this class: the start action is logged for the
     * current activity first, then the inherited startGame runs.
     */
    public void startGameAndGdtTrack()
    {
        GDTManger.Companion.get().logActionStart(currentActivity);
        super.startGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Empty arrays are ignored and leave the flow where it is; only element 0 is read because
        // each request made here asks for a single permission.
        if (permissions.length > 0 && grantResults.length > 0)
        {
            switch (requestCode)
            {
                // RESULT_CODE is a first attempt. While a rationale may still be shown, a denial is
                // retried through confirmPermission with AGAIN_RESULT_CODE. Otherwise the user is
                // pointed to the app settings by showAppSetting.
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
                // AGAIN_RESULT_CODE covers the retry, so a second denial ends in permissionDenied
                // instead of looping back into another request.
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

    /**
     * The dialog message is the bt_permission_explanation_msg format filled with the phone title
     * and the phone message strings, and the READ_PHONE_STATE request under RESULT_CODE is sent
     * only when its button is clicked.
     */
    public void showPhonePermissionRequestDialog()
    {
        String dialogTitle = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, "bt_permission_explanation_title"));
        String nextBtnText = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, "bt_permission_explanation_nextbtn_text"));

        String content = String.format(currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, "bt_permission_explanation_msg")),
                                     currentActivity.getResources().getString(ResourceUtil
                                                                                      .getStringId(currentActivity,
                                                                                                   "bt_permission_explanation_phone_title")),
                                     currentActivity.getResources().getString(ResourceUtil
                                                                                      .getStringId(currentActivity,
                                                                                                   "bt_permission_explanation_phone_msg")));

        BtAlertDialog.showDialog(currentActivity, dialogTitle, content, null, null, nextBtnText, null, null,
                                 new View.OnClickListener()
                                 {
                                     @Override
                                     public void onClick(View view)
                                     {
                                         ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE},
                                                                           RESULT_CODE);
                                     }
                                 }, true, false, new DialogInterface.OnCancelListener()
                                 {
                                     // Cancelling only hides the dialog, so no permission request
                                     // is sent from this path.
                                     @Override
                                     public void onCancel(DialogInterface dialogInterface)
                                     {
                                         // 忽略关闭
                                         BtAlertDialog.hideDialog();
                                     }
                                 });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 从设置界面返回后，需要在这里再次检查权限，有则继续，无则重新申请
        switch (requestCode)
        {
            // REQUEST_APP_SETTING repeats the storage-then-phone check from startToApplyPermission,
            // so a user who granted one or both permissions resumes at the first one still missing.
            case REQUEST_APP_SETTING:
            {
                if (!this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    showFilePermissionRequestDialog();
                }
                else if (!this.checkPermission(Manifest.permission.READ_PHONE_STATE))
                {
                    showPhonePermissionRequestDialog();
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
     * Takes the permission that was just granted and checks the other one. For example, if storage
     * is granted while phone state is still missing, the phone dialog is shown; if both are held,
     * the game starts.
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
                showPhonePermissionRequestDialog();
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
                showFilePermissionRequestDialog();
            }
        }
    }
}
