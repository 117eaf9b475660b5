/*
 * Reads the application's meta-data, the channel key-value map that channel packaging writes
 * into the APK Signing Block (V2 signature) of the app's own APK, and makes the MD5 security code
 * the page asks for.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class ManifestUtil {

    /**
     * ID of the channel map's ID-value pair in the APK Signing Block.
     */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String APK_SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * The channel map of the APK at cachedApkPath, read once: the APK does not change while the
     * app runs, and the channel id is asked for on every request.
     */
    private static String cachedApkPath;
    private static JSONObject cachedChannelMap;

    private static Object getRawMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            LogUtil.p("读取meta-data异常：" + key + "，" + e.getMessage());
            return null;
        }
    }

    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, null);
    }

    /**
     * Numbers and booleans in the manifest come back as their string form.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        Object value = getRawMetaData(context, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getIntMetaData(Context context, String key) {
        return getIntMetaData(context, key, 0);
    }

    public static int getIntMetaData(Context context, String key, int defaultValue) {
        Object value = getRawMetaData(context, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanMetaData(Context context, String key) {
        return getBooleanMetaData(context, key, false);
    }

    public static boolean getBooleanMetaData(Context context, String key, boolean defaultValue) {
        Object value = getRawMetaData(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value).trim());
    }

    /**
     * Int value of the key in the APK's channel map, -1 when there is no APK, block or key.
     */
    public static int getSupportIntFlagInV2Signer(Context context, String key) {
        try {
            JSONObject channelMap = readChannelMap(context);
            if (channelMap == null || !channelMap.has(key)) {
                return -1;
            }
            return Integer.parseInt(String.valueOf(channelMap.get(key)).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Boolean value of the key in the APK's channel map, false when there is no APK, block or key.
     */
    public static boolean getSupportFlagInV2Signer(Context context, String key) {
        try {
            JSONObject channelMap = readChannelMap(context);
            return channelMap != null && channelMap.has(key)
                    && Boolean.parseBoolean(String.valueOf(channelMap.get(key)).trim());
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject readChannelMap(Context context) throws Exception {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (!apkPath.equals(cachedApkPath)) {
            cachedChannelMap = readChannelMap(apkPath);
            cachedApkPath = apkPath;
        }
        return cachedChannelMap;
    }

    /**
     * Finds the End of Central Directory, takes the central directory offset from it, checks the
     * APK Signing Block magic just before that offset and walks the block's uint64-length-prefixed
     * ID-value pairs for the channel pair, whose value is a JSON object. Null when absent.
     */
    private static JSONObject readChannelMap(String apkPath) throws Exception {
        RandomAccessFile apk = new RandomAccessFile(apkPath, "r");
        try {
            long fileLength = apk.length();
            int tailLength = (int) Math.min(fileLength, 0xFFFF + 22);
            ByteBuffer tail = read(apk, fileLength - tailLength, tailLength);
            int eocd = -1;
            for (int i = tailLength - 22; i >= 0; i--) {
                if (tail.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long cdOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            if (cdOffset < 24) {
                return null;
            }
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!APK_SIG_BLOCK_MAGIC.equals(new String(magic, "US-ASCII"))) {
                return null;
            }
            long blockSize = footer.getLong(0);
            // The pairs lie between the leading size field and the trailing size + magic.
            ByteBuffer pairs = read(apk, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (length - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new JSONObject(new String(value, Charset.forName("UTF-8")));
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } finally {
            apk.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * 渠道id：APK签名块中的btChannelId优先，否则取meta-data
     */
    public static int getBtChannelId(Context context) {
        int channelId = getSupportIntFlagInV2Signer(context, "btChannelId");
        if (channelId > 0) {
            return channelId;
        }
        return getIntMetaData(context, "btChannelId");
    }

    public static boolean isSupportToutiaoSDK(Context context) {
        return getBooleanMetaData(context, "btToutiaoEnable");
    }

    /**
     * 生成签名：待签名字符串的MD5（小写十六进制）
     */
    public static String makeSecurityCode(String msg) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(msg.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.d("makeSecurityCode exception: " + e.getMessage());
            return "";
        }
    }
}
