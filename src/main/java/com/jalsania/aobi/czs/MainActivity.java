/*
 * Hosts the Unity game and forwards nearly every Android callback (start, stop, restart, pause,
 * resume, destroy, new intents, activity and permission results, focus changes, Back) to the
 * BtOneSDKManager singleton, pausing and resuming the Unity player and notice board alongside.
 * onCreate sets up the window, shows the SDK transition dialog, initialises OneSDKWrap and stores
 * the activity in the static ctx, which SaveImageToGallery later uses. SaveImageToGallery copies
 * an image file into the system gallery and reports SAVE_PICTURE_SUCC or SAVE_PICTURE_FAIL back to
 * Unity as a JSON message.
 */
package com.jalsania.aobi.czs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.jalsania.notice.NoticeBoardWrap;
import com.jalsania.unity.UnityPlayerActivity;
import com.jalsania.wrap.OneSDKWrap;
import com.garvobex.onesdk.common.utils.SplashUtil;
import com.garvobex.onesdk.manager.BtOneSDKManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Set to the current activity at the end of onCreate and read by SaveImageToGallery for the
     * content resolver and the broadcast, so it is null until the first onCreate finishes and then
     * holds the most recently created instance.
     */
    public static Context ctx = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NoticeBoardWrap.initNoticeBoard();

        keepScreenOn();
        setDisplayCutoutMode();

        // Show SDK transition dialog.
        SplashUtil.showTransitionDialog(this);
        // SDK init
        OneSDKWrap.init(this);
        ctx=this;
    }

    /**
     * Keep screen always on.
     */
    private void keepScreenOn() {
        // Passing the same constant as both value and mask sets that one bit and leaves every
        // other window flag unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Adjust display cutout mode after Android 9.0+(API 28).
     */
    private void setDisplayCutoutMode() {
        // The fullscreen flags apply on every API level; the cutout setting below applies only on
        // API 28 and up, where short-edges mode lets the layout extend into the cutout along the
        // short screen edges.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes object is edited and then written back with setAttributes; changing
            // lp alone does not reach the window.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        BtOneSDKManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BtOneSDKManager.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BtOneSDKManager.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BtOneSDKManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        // The Unity player, the notice view and the SDK are all torn down before super.onDestroy
        // runs.
        mUnityPlayer.quit();
        NoticeBoardWrap.destroyNoticeView();
        BtOneSDKManager.getInstance().onDestroy(this);
        super.onDestroy();

        // The whole process is killed only when the activity is really finishing rather than being
        // recreated, so statics such as ctx do not carry over to the next launch.
        if (isFinishing()) {
            android.os.Process.killProcess(android.os.Process.myPid()); // Kill
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        NoticeBoardWrap.onActivityPause();
        BtOneSDKManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        NoticeBoardWrap.onActivityResume();
        BtOneSDKManager.getInstance().onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BtOneSDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The SDK may return a replacement context, and it must be swapped in before super because
        // a ContextWrapper accepts its base context only once.
        newBase = BtOneSDKManager.getInstance().attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BtOneSDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish on Back does not happen here and the SDK
        // decides what Back does.
        BtOneSDKManager.getInstance().onBackPressed(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Releasing the Back key also asks the SDK to run its exit flow, and the event is
            // still passed on to super afterwards.
            BtOneSDKManager.getInstance().sdkExit();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BtOneSDKManager.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * Android系统保存图片
     *
     * @param strFilePath 图片路径
     * 保存状态通过 UnitySendMessage 回传（SAVE_PICTURE_SUCC：保存成功；SAVE_PICTURE_FAIL：保存失败）
     */
    public void SaveImageToGallery(String strFilePath) {
        // Every path below overwrites this with the success or failure JSON, so Unity always
        // receives one of the two results.
        String info="";

        //获取外部存储的权限
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Only write permission is checked. requestPermissions returns at once and the answer
        // arrives later through onRequestPermissionsResult, so the save below runs in this same
        // call either way.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //如果没有读写文件的权限，申请读写SD卡权限
            Log.i("savephoto","没有权限");
            ActivityCompat.requestPermissions(this, permissions,1);
        }else{
            Log.i("savephoto","有权限");
        }

        Log.i("savephoto","entersavephotofunc");

        Log.i("savephoto","path:"+strFilePath);
        try {
            File file = new File(strFilePath);

            try {
                //图片通过MediaStore管理器存储在系统的多媒体数据库中，就是Android系统的全局图库
                String str = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                Log.i("savephoto",str);

                if(str!=null){
                    info = "{\"msgkey\":\"SavePhotoFuncKey\",\"ResultValue\":\"SAVE_PICTURE_SUCC\"}";
                }else{
                    info = "{\"msgkey\":\"SavePhotoFuncKey\",\"ResultValue\":\"SAVE_PICTURE_FAIL\"}";
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                info = "{\"msgkey\":\"SavePhotoFuncKey\",\"ResultValue\":\"SAVE_PICTURE_FAIL\"}";
            }

            //保证图库文件能第一时间看到
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + file.getPath()));
            ctx.sendBroadcast(intent);
        } catch (Exception e1) {
            // Any other exception, such as new File throwing on a null path, skips the broadcast
            // and reports failure.
            e1.printStackTrace();
            info = "{\"msgkey\":\"SavePhotoFuncKey\",\"ResultValue\":\"SAVE_PICTURE_FAIL\"}";
        }

        // The result goes to the HandleNative method of the Unity GameObject AoUnityStarter, for
        // example {"msgkey":"SavePhotoFuncKey","ResultValue":"SAVE_PICTURE_SUCC"}.
        UnityPlayer.UnitySendMessage("AoUnityStarter","HandleNative",info);
    }

}
