/*
 * Strategy for mode 1: it makes no runtime request and starts the main game activity as soon as it
 * is asked to apply permissions.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

/**
 * 不做自动申请权限处理，直接开启游戏
 *
 */
public class PermissionMode1None extends PermissionMode {

	public PermissionMode1None(PermissionHelperActivity activity, String mainGameActivityName, long startTime) {
		super(activity, mainGameActivityName, startTime);
	}

	@Override
	public void startToApplyPermission() {
		Log.d("BtOneSDK", "startToApplyPermission-->");
		super.startGame();
	}

	/**
	 * Nothing is ever requested, so the result callbacks have nothing to handle.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
