/*
 * Hooks application startup to install multidex and set up SDK services; both steps are public
 * static so another Application can call them from its own attachBaseContext and onCreate. Work
 * runs only in the main process, found by matching the process name to the package name. Below
 * Lollipop, attachFrameBaseContext installs MultiDex. When the APK's modification time or version
 * code differs from the values saved in SharedPreferences, it first launches BtLoadDexActivity and
 * blocks until a file flag reports that loading is done, and then stores the new values.
 * onFrameCreate then initialises context, file, crash reporting, analytics and ad components in a
 * fixed order.
 */
package com.garvobex.onesdk.frame.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.garvobex.crash.library.BtCrashManager;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.ReflectUtil;
import com.garvobex.onesdk.frame.activity.BtLoadDexActivity;
import com.garvobex.onesdk.tencentad.GDTManger;
import com.garvobex.onesdk.track.SaTrackManager;

import java.io.File;

public class FrameApplication extends Application
{
    /**
     * Filled on the first isApkChange call and kept for installFinish to save; null means they
     * have not been read yet.
     */
    private static Long apkTimeStamp = null;
    private static int  apkVersionCode;

    @Override
    public void onCreate()
    {
        super.onCreate();
        onFrameCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        attachFrameBaseContext(base);
    }

    public static void onFrameCreate(Context context)
    {
        // Skipped in other processes, and also when the process name cannot be found, because
        // getCurProcessName then returns null and the equality check fails.
        if (isMainProcess(context))
        {
            Log.d("BtOneSDK",
                  "FrameApplication --------------------------> onCreate isMainProcess " + getCurProcessName(context));
            //初始化SDK的一些组件
            initSdkComponent(context);
        }
    }

    public static void attachFrameBaseContext(Context context)
    {
        Log.d("BtOneSDK", "FrameApplication --------------------------> attachFrameBaseContext");

        // On Lollipop and later this method only logs and installs nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            if (isMainProcess(context))
            {
                Log.d("BtOneSDK", "FrameApplication --------------------------> 4.4 os");

                // The blocking wait happens only for a changed or newly installed APK;
                // installFinish then stores the current values so the next start takes the direct
                // branch.
                if (isApkChange(context))
                {
                    // 安装包有变化时，等待加载界面完成后再安装multidex
                    waitForLoad(context);
                    MultiDex.install(context);
                    installFinish(context);
                }
                else
                {
                    Log.d("BtOneSDK", "FrameApplication --------------------------> more than 5.0 os, install multidex");
                    MultiDex.install(context);
                }
            }
        }
    }

    private static void initSdkComponent(Context context)
    {
        Log.d("BtOneSDK", "FrameApplication --------------------------> initSdkComponent");
        ContextUtil2.getInstance().initApplicationContext(context);
        FileUtil.init(context);

        //初始化bugly
        BuglyUtil.initBugly(context);

        //初始化数数
        SaTrackManager.getInstance().init(context);

        //初始化MobSdk
        ReflectUtil.doMobSdkInit(context);

        //初始化广点通
        String actionSetId = ManifestUtil.getMetaData(context, "btgdtActionSetID");
        String appSecretKey = ManifestUtil.getMetaData(context, "btgdtAppSecretKey");
        String channelId = ManifestUtil.getBtChannelId(context) + "";
        GDTManger.Companion.get().init(context, actionSetId, appSecretKey, channelId);

        // Crash注册
        boolean enableCrashHandle = ManifestUtil.getBooleanMetaData(context, "btCrashHandleEnable");
        // Crash handling is registered only when the btCrashHandleEnable meta-data is true, with
        // the SDK version set before init.
        if (enableCrashHandle)
        {   //This used to set oneSDK version
            BtCrashManager.getInstance().setOneSDKVersion("2.18.2");
            BtCrashManager.getInstance().init(context);
        }
    }

    private static void waitForLoad(Context context)
    {
        Log.d("BtOneSDK", "FrameApplication --------------------------> waitForLoad");
        // Writes FLAG_LOAD_FINISH as false, starts BtLoadDexActivity in a new task, then polls the
        // flag every 50 ms on the calling thread. Nothing in this class sets the flag to true, so
        // the loop ends only when another component writes it.
        boolean finish = false;
        Boolean flag = false;
        FileUtil.writeBooleanConfigToFile(context, "FLAG_LOAD_FINISH", flag);

        Intent intent = new Intent(context, BtLoadDexActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);

        while (!finish)
        {
            finish = FileUtil.readBooleanConfigFromFile(context, "FLAG_LOAD_FINISH", flag);
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    private static boolean isMainProcess(Context context)
    {
        return context.getPackageName().equals(getCurProcessName(context));
    }

    private static boolean isApkChange(Context context)
    {
        // The APK file's modification time and version code are read only once per process. They
        // are then compared with the stored pair; on a first run nothing is stored, so the
        // defaults of 0 make any nonzero value count as a change.
        if (apkTimeStamp == null)
        {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            File apkFile = new File(applicationInfo.sourceDir);
            apkTimeStamp = apkFile.lastModified();
            PackageInfo packageInfo = getPackageInfo(context);
            apkVersionCode = packageInfo.versionCode;
        }

        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        return apkTimeStamp != pref.getLong("apkTimeStamp", 0) || apkVersionCode != pref.getInt("apkVersionCode", 0);
    }

    private static void installFinish(Context context)
    {
        Log.d("BtOneSDK", "FrameApplication --------------------------> installFinish");
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit();

        // Uses apply, so the write is asynchronous. It depends on isApkChange having filled the
        // static fields first, otherwise unboxing a null apkTimeStamp would throw.
        edit.putLong("apkTimeStamp", apkTimeStamp).putInt("apkVersionCode", apkVersionCode).apply();
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    private static String getCurProcessName(Context context)
    {
        try
        {
            // Scans the running app processes for this pid. Null is returned when the manager is
            // missing, no entry matches, or the lookup throws.
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null)
            {
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses())
                {
                    if (appProcess.pid == pid)
                    {
                        Log.d("BtOneSDK", "current process: " + appProcess.pid);
                        return appProcess.processName;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("BtOneSDK", "getCurProcessName exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * 返回apk的版本信息
     */
    private static PackageInfo getPackageInfo(Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            return pm.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // After NameNotFoundException an empty PackageInfo is returned, so isApkChange sees a
        // versionCode of 0.
        return new PackageInfo();
    }
}
