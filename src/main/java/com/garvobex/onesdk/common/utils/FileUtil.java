/*
 * File helpers. The game folder lives on external storage under the package name, so the files in
 * it (the device code files, the debug switch file) outlive a reinstall. The boolean config file
 * lives in the app's files dir and is read fresh on every call, because another process may write
 * it (BtLoadDexActivity writes FLAG_LOAD_FINISH).
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * init must run before makeFileInGameDirectory and getLogFile, which use the static context; the
 * config methods take their own context instead.
 */
public class FileUtil {

    /**
     * key=value debug file in the game folder; "debuglog=true" turns the SDK log on.
     */
    private static final String LOG_FILE_NAME = "debug.cfg";
    /**
     * key=value config file in the app's files dir.
     */
    private static final String CONFIG_FILE_NAME = "bt_config.properties";

    /**
     * Kept as the application context, so no activity is held.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * 游戏目录：外部存储根目录下以包名命名的文件夹
     */
    public static File getGameDir(Context ctx) {
        // For example, a package com.example.game gives the folder com.example.game at the
        // external storage root.
        return new File(Environment.getExternalStorageDirectory(), ctx.getPackageName());
    }

    /**
     * 在游戏目录下创建文件，失败返回null
     */
    public static File makeFileInGameDirectory(String fileName) {
        try {
            File dir = getGameDir(context);
            // The existence check comes first because mkdirs returns false for a folder that
            // already exists.
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, fileName);
            // Likewise createNewFile returns false for an existing file, which is returned as it
            // is, not emptied.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (Exception e) {
            LogUtil.p("创建文件失败：" + fileName + "，" + e.getMessage());
            return null;
        }
    }

    public static File getLogFile() {
        return new File(getGameDir(context), LOG_FILE_NAME);
    }

    /**
     * 读取key=value格式的文件，文件不存在时返回null
     */
    public static HashMap<String, String> readFile(File file) throws IOException {
        // A missing path or a directory gives null rather than an empty map, so callers can tell
        // "no file" from "file without entries".
        if (file == null || !file.isFile()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        // Read as UTF-8.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits at the first '=', so "url=a=b" gives key "url" and value "a=b"; lines
                // without '=' or starting with it are skipped, both sides are trimmed, and a
                // repeated key keeps its last value.
                int index = line.indexOf('=');
                if (index > 0) {
                    map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        } finally {
            reader.close();
        }
        return map;
    }

    /**
     * Read-modify-write: the existing keys are loaded first so that writing one key keeps the
     * others, then the whole file is rewritten.
     */
    public static void writeBooleanConfigToFile(Context ctx, String key, Boolean value) {
        File file = new File(ctx.getFilesDir(), CONFIG_FILE_NAME);
        Properties properties = loadProperties(file);
        // A null value is stored as the text "null", which readBooleanConfigFromFile later parses
        // as false.
        properties.setProperty(key, String.valueOf(value));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (IOException e) {
            LogUtil.p("写入配置失败：" + key + "，" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A stored value other than "true" (in any case) reads as false; only an absent key or file
     * yields defaultValue.
     */
    public static boolean readBooleanConfigFromFile(Context ctx, String key, Boolean defaultValue) {
        String value = loadProperties(new File(ctx.getFilesDir(), CONFIG_FILE_NAME)).getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    private static Properties loadProperties(File file) {
        Properties properties = new Properties();
        // A missing file gives empty properties, so the first write creates the file with just its
        // key.
        if (!file.isFile()) {
            return properties;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (IOException e) {
            LogUtil.p("读取配置失败：" + file + "，" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }
}
