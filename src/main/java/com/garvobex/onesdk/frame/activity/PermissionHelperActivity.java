/*
 * Gate that runs before the game's main activity. onCreate saves an incoming intent extra, records
 * the entry time, matches the launcher orientation and reads the main activity class name from
 * manifest meta-data. On the first onResume it picks a PermissionMode strategy from the configured
 * mode number and hands control to it; that strategy later starts the main activity and finishes
 * this one. Permission and activity results arriving here are forwarded to the strategy; one that
 * arrives before the first onResume (the activity was recreated) is left to the strategy that
 * onResume then starts, which checks the permissions afresh. Below Android M no runtime request is
 * made and the game starts directly.
 */
package com.garvobex.onesdk.frame.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garvobex.onesdk.common.activity.BaseActivity;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.ScreenUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode1None;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode2ReadPhoneState;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode3WriteExternalStorage;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode4Both;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode5Both;
import com.garvobex.onesdk.tencentad.GDTManger;
import com.garvobex.onesdk.track.SaTrackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: PermissionHelperActivity
 */
public class PermissionHelperActivity extends BaseActivity {

	/**
	 * Fully qualified class name of the game's main activity, read from the gameMainActivity
	 * meta-data and loaded with Class.forName when the game starts.
	 */
	private String mainGameActivityName;
	//进入授权页面的时间
	private long activityCreateTime;
	//申请权限的模式
	private PermissionMode permissionMode = null;

	/**
	 * Set on the first onResume so the mode is chosen and the request started only once; returning
	 * from the system permission dialog or the settings screen resumes this activity again.
	 */
	private boolean isResumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("BtOneSDK", "PermissionHelperActivity create");
		if (getIntent() != null) {
			// The meta-data value names which extra to read; that extra's string is persisted
			// under sp_app_intent_file / sp_app_intent_key.
			String metaData = ManifestUtil.getMetaData(this, "key_platform_app_intent");
			String appIntent = getIntent().getStringExtra(metaData);
			SharedPreferencesUtil.setString(this, "sp_app_intent_file", "sp_app_intent_key", appIntent);
		}

		SaTrackManager.getInstance().saTrackEvent("500779", true);

		// Start point for the permissionHelperTime value reported when the game starts.
		activityCreateTime = System.currentTimeMillis();
		int orientation = ScreenUtil.getInstance().getLauncherOrientation(this);
		// Sets the launcher orientation only when it differs from the current request, which
		// avoids a needless orientation change.
		if (orientation != getRequestedOrientation()) {
			setRequestedOrientation(orientation);
		}

		mainGameActivityName = ManifestUtil.getMetaData(this, "gameMainActivity");
	}

	private void startGame() {
		Map<String, String> map = new HashMap<>();
		// Elapsed milliseconds since onCreate; for example, created at 1000 and started at 3500
		// gives "2500".
		map.put("permissionHelperTime", String.valueOf((System.currentTimeMillis() - activityCreateTime)));
		SaTrackManager.getInstance().saTrackEvent("500787", map, true);

		Class<?> clazz;
		try {
			clazz = Class.forName(mainGameActivityName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("BtOneSDK", "manifest中的gameActivity setting wrong");
			return;
		}
		Log.d("BtOneSDK", "PermissionHelperActivity startGame: " + mainGameActivityName);
		Intent intent = new Intent(PermissionHelperActivity.this, clazz);
		// Restricts the intent to this app's own package.
		intent.setPackage(getPackageName());
		startActivity(intent);
		// Finishing removes the helper from the back stack, so pressing back in the game does not
		// return here.
		finish();
	}

	/**
	 * Prefers the value readable from a V2-signed APK. A result of -1 or 0 falls back to the int
	 * meta-data, which defaults to 0 (MODE_KEEP_GAME_SETTING). For example, a V2 lookup of 0 with
	 * meta-data 3 gives 3, while a V2 lookup of 2 gives 2 without reading the meta-data.
	 */
	private int getPermissionMode() {
		//这个标志支持APK含有V2签名，等同于V1的int参数
		int modeV2 = ManifestUtil.getSupportIntFlagInV2Signer(this, "btPermissionMode");
		if (modeV2 == -1 || modeV2 == 0) {
			return ManifestUtil.getIntMetaData(this, "btPermissionMode", 0);
		}
		return modeV2;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// permissionMode is only assigned in onResume; a result that comes before it (the activity
		// was recreated) is left to the strategy that onResume starts.
		if (permissionMode != null) {
			permissionMode.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		//统计动态申请手机权限的结果
		if (permissions.length > 0 && grantResults.length > 0
				&& requestCode == PermissionMode.RESULT_CODE) {
			Log.d("BtOneSDK", permissions[0] + " result: " + grantResults[0]);
			Map<String, String> params = new HashMap<>();
			params.put("permission", permissions[0]);
			// Only the first permission and its result are reported.
			params.put("grantResult", Boolean.toString((grantResults[0] == PackageManager.PERMISSION_GRANTED)));
			SaTrackManager.getInstance().saTrackEvent("500784", params, true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (permissionMode != null) {
			permissionMode.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("BtOneSDK", "PermissionHelperActivity onResume, 应用启动");
		if (isResumed) {
			return;
		}
		isResumed = true;
		int mode = getPermissionMode();
		// Runtime permissions exist from Android M (API 23). Earlier versions grant manifest
		// permissions at install, so the game is started directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			switch (mode) {
				case PermissionMode.MODE_KEEP_GAME_SETTING:
					permissionMode = new PermissionMode4Both(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 动态申请请读取手机设备码和存储的权限");
					break;
				case PermissionMode.MODE_NONE:
					permissionMode = new PermissionMode1None(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 不动态申请权限");
					break;
				case PermissionMode.MODE_READ_PHONE_STATE:
					permissionMode = new PermissionMode2ReadPhoneState(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 只动态申请读取手机设备码权限");
					break;
				case PermissionMode.MODE_WRITE_EXTERNAL_STORAGE:
					permissionMode = new PermissionMode3WriteExternalStorage(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 只动态申请存储权限");
					break;
				case PermissionMode.MODE_READ_PHONE_STATE_AND_WRITE_EXTERNAL_STORAGE_NO_DIALOG:
					permissionMode = new PermissionMode5Both(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 动态申请请读取手机设备码和存储的权限,不带描述框");
					break;
				// Any other number, including 4, gets the same both-permissions strategy as the
				// default 0.
				default:
					permissionMode = new PermissionMode4Both(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 动态申请请读取手机设备码和存储的权限");
					break;
			}
			// From here the chosen strategy owns the flow until it starts the game or finishes
			// this activity.
			permissionMode.startToApplyPermission();
		} else {
			startGame();
			GDTManger.Companion.get().logActionStart(this);
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("BtOneSDK", "PermissionHelperActivity onDestroy");
		// Dismisses any BtAlertDialog a strategy may still be showing before the activity is torn
		// down.
		BtAlertDialog.hideDialog();
		super.onDestroy();
	}

}
