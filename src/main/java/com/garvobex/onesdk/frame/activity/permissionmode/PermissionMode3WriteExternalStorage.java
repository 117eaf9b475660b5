/*
 * Strategy for mode 3, which requires WRITE_EXTERNAL_STORAGE before the game starts. A missing
 * permission first gets an explanation dialog and then a system request. A denial that can still
 * be asked again leads to a second explanation and request, while a permanent denial or a second
 * refusal leads to the settings dialog. On return from settings the permission is checked again,
 * so the loop ends only with a grant or when the user leaves.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

/**
 * 申请存储卡权限
 *
 */
public class PermissionMode3WriteExternalStorage extends PermissionMode {

	public PermissionMode3WriteExternalStorage(PermissionHelperActivity activity, String mainGameActivityName, long startTime) {
		super(activity, mainGameActivityName, startTime);
	}

	@Override
	public void startToApplyPermission() {
		if (!checkPermission(FILE_PERMISSION)) {
			showFilePermissionRequestDialog();
		} else {
			super.startGame();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (permissions.length > 0 && grantResults.length > 0) {
			switch (requestCode) {
				case RESULT_CODE:
					Log.d("BtOneSDK", permissions[0] + " result: " + grantResults[0]);
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						permissionGrantedFilePermission(permissions[0]);
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permissions[0])) {
							//被拒绝但仍可再次询问：说明后再次申请
							confirmPermission(permissions[0], AGAIN_RESULT_CODE);
						} else {
							//不再询问：引导用户到设置页面开启权限
							Log.d("BtOneSDK", "showAppSetting--->");
							showAppSetting(permissions[0]);
						}
					}
					break;

				case AGAIN_RESULT_CODE:
					Log.d("BtOneSDK", permissions[0] + " result: " + grantResults[0]);
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						permissionGrantedFilePermission(permissions[0]);
					} else {
						// A refusal after the second explanation goes straight to the settings
						// dialog.
						permissionDenied(permissions[0]);
					}
					break;
			}
		}

	}

	/**
	 * Starts the game only for the file permission; any other granted permission shows the storage
	 * explanation again.
	 */
	protected void permissionGrantedFilePermission(String permission) {
		if (permission.equals(FILE_PERMISSION)) {
			super.startGame();
		} else {
			showFilePermissionRequestDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BtOneSDK", "onActivityResult --- > 1");
		if (requestCode == REQUEST_APP_SETTING) {
			if (checkPermission(FILE_PERMISSION)) {
				permissionGrantedFilePermission(FILE_PERMISSION);
			} else {
				permissionDenied(FILE_PERMISSION);
			}
		}
	}
}
