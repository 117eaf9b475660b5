/*
 * Keeps one stable IMEI-like and IMSI-like string per install by checking, in order, a one-line
 * file in the game directory, a SharedPreferences entry, the TelephonyManager value and finally a
 * random UUID. Whichever source answers first is written back to the other stores, so later calls
 * return the same value while any store survives. File reads need READ_EXTERNAL_STORAGE and file
 * writes need WRITE_EXTERNAL_STORAGE, each checked separately. The phone is asked only with
 * READ_PHONE_STATE. Both getters follow the same flow and share writeParamters2File and
 * checkPermission.
 */
package com.garvobex.onesdk.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

/**
 * 设备Code工具类。
 */
public class DeviceCodeUtil {

    /**
     * Names of the files inside FileUtil.getGameDir that store each value as a single line.
     */
    private static final String IMEI_FILENAME = "imei";
    private static final String IMSI_FILENAME = "imsi";

    /**
     * SharedPreferences file that holds the cached values under the two keys below.
     */
    public static final String SP_NAME = "GAME_SP";

    private static final String SP_IMEI_KEY_NAME = "sp_imei";
    private static final String SP_IMSI_KEY_NAME = "sp_imsi";

    /**
     * Description:获取IMEI
     * <p>
     * 首先读取游戏目录下的imei文件，读到则缓存至共享参数并返回；
     * 其次读取共享参数中的缓存，并写入文件；
     * 否则从系统获取IMEI，获取不到则生成UUID，再写入共享参数和文件
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        String imei = null;
        // Without read permission, file stays null, the file step is skipped, and the later
        // writeParamters2File calls return at once.
        boolean permissionFlag = checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = null;
        if (permissionFlag) {
            file = new File(FileUtil.getGameDir(context), IMEI_FILENAME);
            if (!file.exists()) {
                // makeFileInGameDirectory may return null, which the next check guards against.
                file = FileUtil.makeFileInGameDirectory(IMEI_FILENAME);
            }
            if (file != null && file.exists() && file.isFile()) {
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(file);
                    isr = new InputStreamReader(fis);
                    br = new BufferedReader(isr);
                    // Only the first line is used. Any non-null line, even an empty one, is
                    // returned here; only a file with no lines at all falls through to the
                    // preferences.
                    imei = br.readLine();
                    if (imei != null) {
                        // 将imei缓存至共享参数中
                        writeIMEI2XML(context, imei);
                        // Returning inside the try still runs the finally block, so the three
                        // streams are closed on this path too.
                        return imei;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isr != null) {
                        try {
                            isr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Reached when the file was missing, empty, unreadable or not allowed. A cached value is
        // copied back into the file so both stores agree.
        imei = SharedPreferencesUtil.getString(context, SP_NAME, SP_IMEI_KEY_NAME);
        if (!TextUtils.isEmpty(imei)) {
            writeParamters2File(context, file, imei);
            return imei;
        }
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The call depends on the API level: getImei from API 26, getDeviceId(0) for the
                // first slot from API 23, and plain getDeviceId before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = tm.getDeviceId(0);
                } else {
                    imei = tm.getDeviceId();
                }
            }
        }
        // A null or empty system value becomes a random UUID, so this method never returns an
        // empty string. Storing it makes the next call return the same UUID rather than a new one.
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString();
        }
        writeIMEI2XML(context, imei);
        writeParamters2File(context, file, imei);
        return imei;
    }

    /**
     * 将传入的imei写入到缓存和SD卡文件中
     *
     * @param context SDK上下文
     * @param imei    要写入的imei
     */
    public static void setDefaultIMEI2Cache(Context context, String imei) {
        // An empty value changes nothing. Otherwise it overwrites both the preference and the
        // file, so the next getIMEI returns this value from whichever store it reads first.
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        File file = null;
        if (checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            file = new File(FileUtil.getGameDir(context), IMEI_FILENAME);
            if (!file.exists()) {
                file = FileUtil.makeFileInGameDirectory(IMEI_FILENAME);
            }
        }
        writeIMEI2XML(context, imei);
        writeParamters2File(context, file, imei);
    }

    /**
     * Shared by the IMEI and IMSI paths. The passed file is null whenever the caller lacked read
     * permission, and then nothing is written even with write permission.
     */
    private static void writeParamters2File(Context context, File file, String value) {
        if (!checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (file == null || TextUtils.isEmpty(value)) {
            return;
        }
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            File parentFile = file.getParentFile();
            if (parentFile == null) {
                return;
            }
            if (!parentFile.exists()) {
                // Creates missing parent directories before the file is created, since
                // FileOutputStream cannot open a file in a directory that does not exist.
                parentFile.mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            // FileOutputStream truncates the file and no newline is written, so readLine later
            // returns exactly this value.
            bw.write(value);
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写入IMEI
     */
    private static void writeIMEI2XML(Context context, String imei) {
        // Empty values are never stored, so a stored preference is always non-empty and the
        // getters can trust any non-empty read.
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        SharedPreferencesUtil.setString(context, SP_NAME, SP_IMEI_KEY_NAME, imei);
    }

    private static void writeIMSI2XML(Context context, String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return;
        }
        SharedPreferencesUtil.setString(context, SP_NAME, SP_IMSI_KEY_NAME, imsi);
    }

    /**
     * Description:获取IMSI
     * <p>
     * 首先读取游戏目录下的imsi文件，读到则缓存至共享参数并返回；
     * 其次读取共享参数中的缓存，并写入文件；
     * 否则从系统获取IMSI，获取不到则生成UUID，再写入共享参数和文件
     */
    @SuppressLint("HardwareIds")
    public static String getIMSI(Context context) {
        // Same order and write-back as getIMEI, but with the imsi file and preference key, and
        // getSubscriberId as the system source.
        String imsi = null;
        boolean permissionFlag = checkPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = null;
        if (permissionFlag) {// 有读取存储权限
            file = new File(FileUtil.getGameDir(context), IMSI_FILENAME);
            if (!file.exists()) {
                file = FileUtil.makeFileInGameDirectory(IMSI_FILENAME);
            }
            if (file != null && file.exists() && file.isFile()) {// 有IMSI缓存文件
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(file);
                    isr = new InputStreamReader(fis);
                    br = new BufferedReader(isr);
                    imsi = br.readLine();
                    if (imsi != null) {
                        writeIMSI2XML(context, imsi);
                        return imsi;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // A single try closes all three streams; an IOException from one close skips
                    // the closes after it.
                    try {
                        if (br != null) {
                            br.close();
                        }
                        if (isr != null) {
                            isr.close();
                        }
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        imsi = SharedPreferencesUtil.getString(context, SP_NAME, SP_IMSI_KEY_NAME);
        if (!TextUtils.isEmpty(imsi)) {
            writeParamters2File(context, file, imsi);
            return imsi;
        }
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getSubscriberId can return null, for example with no SIM, and the check below
                // then falls back to a UUID.
                imsi = tm.getSubscriberId();
            }
        }
        if (TextUtils.isEmpty(imsi)) {// 没IMSI，生成唯一值
            imsi = UUID.randomUUID().toString();
        }
        writeIMSI2XML(context, imsi);
        writeParamters2File(context, file, imsi);
        return imsi;
    }

    /**
     * Description:检查是否有某个权限
     */
    private static boolean checkPermission(Context context, String permissionName) {
        // From API 23 the runtime grant is checked through ContextCompat; below that
        // PermissionChecker is used. Only PERMISSION_GRANTED counts as true.
        int permissionState = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionState = ContextCompat.checkSelfPermission(context, permissionName);
        } else {
            permissionState = PermissionChecker.checkSelfPermission(context, permissionName);
        }
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns a random UUID with the dashes removed.
     */
    private static String getUUID() {
        String id = UUID.randomUUID().toString();
        return id.substring(0, 8) + id.substring(9, 13) + id.substring(14, 18)
                + id.substring(19, 23) + id.substring(24);
    }

    /**
     * Return pseudo unique ID
     *
     * @return ID
     */
    private static String getUniquePsuedoID() {
        // ID built from the lengths of the device's Build fields
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13 digits
        String serial = null;
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            // Combine with the serial when it can be read
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fallback value when the serial is unavailable
            serial = "serial";
        }
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

}
