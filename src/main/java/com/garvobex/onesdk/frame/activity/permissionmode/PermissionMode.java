/*
 * Base strategy for the helper activity's runtime permission flow. It keeps the hosting activity,
 * the main game activity class name and the helper's start time, and offers shared steps that
 * subclasses combine. Subclasses implement startToApplyPermission, which the activity calls once,
 * and the two result callbacks, which the activity forwards. The shared helpers show explanation,
 * re-request and go-to-settings dialogs built from string resources looked up by name, start the
 * main game activity while reporting the elapsed time, and read a permission's group label for
 * messages. Request codes tie the flow together: RESULT_CODE for the first system request,
 * AGAIN_RESULT_CODE for a repeat and REQUEST_APP_SETTING for the settings screen.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.PermissionHelperUtils;
import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.track.SaTrackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请权限的父类。
 * 任何申请权限的模式，需要继承该类，并实现类中的startToApplyPermission，onRequestPermissionsResult方法。
 * 如果该类中提供的权限申请方法不满足需求，在实现类中自己申请权限、弹框。
 * 例如：仅仅需要申请存储卡权限，则为 PermissionMode3WriteExternalStorage模式。
 * 再例如：需要申请存储卡权限，失败后退出游戏。则实现该类，在结果回调中返回错误后，不做任何处理即可。
 *
 */
public abstract class PermissionMode {

	/**
	 * Host activity used for dialogs, permission requests and startActivity; startGame finishes
	 * it.
	 */
	protected Activity currentActivity;
	/**
	 * Class name resolved with Class.forName in startGame.
	 */
	protected String mainGameActivityName;
	//进入授权页面的时间
	protected long activityCreateTime;

	/**
	 * 手机权限
	 */
	protected static final String PHONE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
	/**
	 * 读写权限
	 */
	protected static final String FILE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * 启动设置页面的结果返回
	 */
	protected static final int REQUEST_APP_SETTING = 1;

	/**
	 * 权限申请标志：未配置时的默认值，同时申请手机设备码和存储权限。
	 */
	public static final int MODE_KEEP_GAME_SETTING = 0;
	/**
	 * 权限申请标志：不申请任何权限。
	 */
	public static final int MODE_NONE = 1;
	/**
	 * 权限申请标志：申请PHONE_STATE（读取手机设备码）权限
	 */
	public static final int MODE_READ_PHONE_STATE = 2;
	/**
	 * 权限申请标志：申请WRITE_EXTERNAL_STORAGE（存储）权限
	 */
	public static final int MODE_WRITE_EXTERNAL_STORAGE = 3;
	/**
	 * 权限申请标志：同时申请PHONE_STATE（读取手机设备码）和WRITE_EXTERNAL_STORAGE（存储）权限
	 */
	public static final int MODE_READ_PHONE_STATE_AND_WRITE_EXTERNAL_STORAGE = 4;
	/**
	 * 权限申请标志：同时申请PHONE_STATE（读取手机设备码）和WRITE_EXTERNAL_STORAGE（存储）权限，不带描述框
	 */
	public static final int MODE_READ_PHONE_STATE_AND_WRITE_EXTERNAL_STORAGE_NO_DIALOG = 5;
	/**
	 * 权限申请CODE(手机权限和文件权限）
	 */
	public static final int RESULT_CODE = 900;
	/**
	 * 再次申请权限的CODE
	 */
	protected static final int AGAIN_RESULT_CODE = 901;

	/**
	 * 申请权限标题
	 */
	protected static final String BT_PERMISSION_DIALOG_TITLE = "bt_permission_dialog_title";
	/**
	 * 申请权限信息
	 */
	protected static final String BT_PERMISSION_DIALOG_MSG = "bt_permission_dialog_msg";
	/**
	 * 二次申请权限信息
	 */
	protected static final String BT_PERMISSION_DIALOG_SECOND_MSG = "bt_permission_dialog_second_msg";
	/**
	 * 离开游戏按钮显示文本
	 */
	protected static final String LEAVEBTN_TEXT = "bt_permission_leavegame_btn_text";
	/**
	 * 打开游戏设置按钮显示文本
	 */
	protected static final String EXPLANATION_SETTING_MSG = "bt_permission_setting_btn_text";
	/**
	 * 确定按钮显示文本
	 */
	protected static final String COMFIRM_BTN_TEXT = "bt_permission_dialog_comfirm_text";

	/**
	 * 权限说明框标题
	 */
	protected static final String EXPLANATION_TITLE_TEXT = "bt_permission_explanation_title";
	/**
	 * 权限说明框中，申请权限信息
	 */
	protected static final String EXPLANATION_CONTENT_MSG = "bt_permission_explanation_msg";
	/**
	 * 权限说明框中，下一步按钮显示文本
	 */
	protected static final String EXPLANATION_NEXTBTN_TEXT = "bt_permission_explanation_nextbtn_text";
	/**
	 * 权限说明框中，手机权限声明
	 */
	protected static final String EXPLANATION_PHONE_TITLE = "bt_permission_explanation_phone_title";
	/**
	 * 权限说明框中，手机设权限描述
	 */
	protected static final String EXPLANATION_PHONE_MSG = "bt_permission_explanation_phone_msg";
	/**
	 * 权限说明框中，文件权限声明
	 */
	private static final String EXPLANATION_FILE_TITLE = "bt_permission_explanation_file_title";
	/**
	 * 权限说明框中，文件权限描述
	 */
	private static final String EXPLANATION_FILE_MSG = "bt_permission_explanation_file_msg";

	/**
	 * Captures what the shared helpers need; startTime is the helper activity's creation time in
	 * milliseconds.
	 */
	public PermissionMode(Activity activity, String mainGameActivityName, long startTime) {
		this.currentActivity = activity;
		this.mainGameActivityName = mainGameActivityName;
		this.activityCreateTime = startTime;
	}

	/**
	 * Reports permissionHelperTime as milliseconds since activityCreateTime; a start time 2000 ms
	 * before now yields "2000".
	 */
	private void sendPermissionHelperEndTrack() {
		Map<String, String> params = new HashMap<>();
		params.put("permissionHelperTime", String.valueOf((System.currentTimeMillis() - activityCreateTime)));
		SaTrackManager.getInstance().saTrackEvent("500787", params, true);
	}

	protected void startGame() {
		// The tracking event is sent before the class lookup, so it is reported even when the
		// class name is wrong and the game does not start.
		sendPermissionHelperEndTrack();
		Class<?> clazz;
		try {
			clazz = Class.forName(mainGameActivityName);
		} catch (ClassNotFoundException e) {
			// A missing class is only logged; the helper activity stays open and nothing else is
			// started.
			e.printStackTrace();
			Log.e("BtOneSDK", "manifest 中的gameActivity setting wrong");
			return;
		}
		Intent intent = new Intent(currentActivity, clazz);
		// Limits the intent to this app's own package.
		intent.setPackage(currentActivity.getPackageName());
		currentActivity.startActivity(intent);
		// Finishing the helper removes it from the back stack once the game activity is launched.
		currentActivity.finish();
	}

	/**
	 * 检测参数的权限是否申请
	 */
	protected boolean checkPermission(String permission) {
		// Delegates to PermissionHelperUtils; subclasses call this to decide whether a request is
		// needed at all.
		return PermissionHelperUtils.checkPermission(currentActivity, permission);
	}

	/**
	 * 显示申请文件权限提示的对话框：文件权限的说明
	 */
	protected void showFilePermissionRequestDialog() {
		// Each text is looked up by resource name through ResourceUtil, so the host app must
		// define these string resources.
		String dialogTitle = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, EXPLANATION_TITLE_TEXT));
		String nextBtText = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, EXPLANATION_NEXTBTN_TEXT));

		String dialogTips = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, EXPLANATION_CONTENT_MSG));
		String filePermissionTitle = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, EXPLANATION_FILE_TITLE));
		String filePermissionMsg = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, EXPLANATION_FILE_MSG));
		// The explanation text is a format string with two placeholders, filled with the file
		// permission's title and then its description.
		String content = String.format(dialogTips, filePermissionTitle, filePermissionMsg);

		// Only the next button gets a listener. Tapping it asks the system for FILE_PERMISSION
		// under RESULT_CODE, so the answer reaches onRequestPermissionsResult with that code.
		BtAlertDialog.showDialog(currentActivity, dialogTitle, content, null, null, nextBtText,
				null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityCompat.requestPermissions(currentActivity,
								new String[]{FILE_PERMISSION}, RESULT_CODE);
					}
				}, false, false, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling only hides the dialog; no request is made.
						BtAlertDialog.hideDialog();
					}
				});
	}

	/**
	 * 被拒绝权限，需要重新显示授权对话框的处理。
	 */
	protected void permissionDenied(final String name) {
		// Default handling for a final denial is to show the settings dialog; subclasses may
		// override it.
		showAppSetting(name);
	}

	/**
	 * 显示设置权限的界面
	 */
	protected void showAppSetting(final String name) {
		String dialogTitle = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_TITLE));

		String settingBtnText = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, EXPLANATION_SETTING_MSG));

		String leaveBtnText = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, LEAVEBTN_TEXT));

		String permissionTips = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_MSG));
		Log.d("BtOneSDK", "permissionTips = " + permissionTips);
		// The message format string takes the permission group's label, or an empty string if the
		// label lookup fails.
		String content = String.format(permissionTips, getPermissionGroupName(name));
		BtAlertDialog.showDialog(currentActivity, dialogTitle, content,
				settingBtnText,
				null,
				leaveBtnText,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens this app's details page in the system settings.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package",
								currentActivity.getPackageName(), null);
						intent.setData(uri);
						// Started for a result, so returning from settings calls onActivityResult
						// with REQUEST_APP_SETTING, where subclasses re-check the permission.
						currentActivity.startActivityForResult(intent, REQUEST_APP_SETTING);
					}
				},
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaving finishes the helper activity without starting the game.
						currentActivity.finish();
					}
				}, false, false, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						BtAlertDialog.hideDialog();
					}
				});
	}

	/**
	 * 权限被拒绝后，再次说明并申请相关权限。
	 */
	protected void confirmPermission(final String name, final int requestCode) {
		String dialogTitle = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_TITLE));

		String confirmBtnText = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, COMFIRM_BTN_TEXT));

		String dialogTips = currentActivity.getResources().getString(
				ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_SECOND_MSG));
		Log.d("BtOneSDK", "confirmPermission：permissionTips = "
				+ dialogTips);
		// Uses the second-request message, which is also formatted with the group label.
		String content = String.format(dialogTips, getPermissionGroupName(name));
		BtAlertDialog.showDialog(currentActivity, dialogTitle, content,
				null,
				confirmBtnText,
				null,
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-requests only the named permission under the caller's code, such as
						// AGAIN_RESULT_CODE, so the subclass can tell a repeat answer from the
						// first one.
						ActivityCompat.requestPermissions(currentActivity,
								new String[]{name}, requestCode);
					}
				},
				null, false, false, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						BtAlertDialog.hideDialog();
					}
				});
	}

	/**
	 * 从权限中获取该权限的组名
	 */
	protected String getPermissionGroupName(String permission) {
		// Maps the permission to its group through PackageManager and returns that group's display
		// label for use in dialog text.
		try {
			PackageManager packageManager = currentActivity.getPackageManager();
			PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
			PermissionGroupInfo groupInfo = packageManager.getPermissionGroupInfo(permissionInfo.group, 0);
			return groupInfo.loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown permission or group yields an empty string instead of an exception, so
			// the dialog text can still be built.
			return "";
		}
	}

	/**
	 * 开始申请权限
	 */
	public abstract void startToApplyPermission();

	/**
	 * 使用Android系统提供的权限申请框后，由该方法进行对应的回调。
	 * 如果SDK提供的PermissionMode里面不满足申请时需求，游戏可以创建自定的类，继承该类（PermissionMode）。
	 * 通过调用 android.support.v4.app.ActivityCompat.requestPermissions 申请需要的权限。
	 */
	public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

	/**
	 * 用户拒绝权限申请后，提示用户如何开启权限，并进入设置（startActivityForResult）。
	 * 从设置页面返回时，根据标志位（REQUEST_APP_SETTING）在此方法中再去检测权限。
	 */
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
