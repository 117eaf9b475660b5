/*
 * Builds the base URLs for three backend services (one-server, account and pay) from manifest
 * meta-data. Each getter first uses an explicit per-service override, then a host built from
 * btAppCode, and last a host chosen by the numeric debugconfig value. The result always goes
 * through getFinalUrl, which appends the caller's suffix and, where allowed, "?debug" when
 * DebugUtil's code flag is set. debugconfig and btAppCode are read once in the lazily created
 * singleton; the override keys and garvobexId are read again on every call.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.constants.RequestUrl;

/**
 * 一账通服务器地址工具
 */
public class HostUtil {

    private static HostUtil instance;

    /**
     * Path segment placed between the environment host and the garvobexId value.
     */
    private static final String URL_GAME_ID = "/gameid/";
    /**
     * Read once from the "debugconfig" meta-data, defaulting to 3 when absent. It picks the host
     * in the switch branches and the test or production suffix in the appCode branches.
     */
    private int debugConfig;
    /**
     * From "btAppCode". When non-empty it builds the host itself, so the debugConfig switch and
     * the gameid segment are skipped.
     */
    private String appCode;

    private HostUtil() {
        Context context = ContextUtil2.getInstance().getContext();
        debugConfig = ManifestUtil.getIntMetaData(context, "debugconfig", 3);
        appCode = ManifestUtil.getMetaData(context, "btAppCode");
    }

    public static HostUtil getInstance() {
        if (instance == null) {
            instance = new HostUtil();
        }
        return instance;
    }

    public int getDebugConfig() {
        return debugConfig;
    }

    /**
     * 优先级：
     * <p>
     * 1、手动配置参数最高
     * <p>
     * 2、读取appCode拼接
     * <p>
     * 3、按debugConfig选择环境地址，并拼接 "/gameid/" + gameId（本地环境除外）
     */
    public String getOneServerUrl(String path) {
        // Worked example: with no override, no appCode, debugConfig at its default of 3 and
        // garvobexId 100, the result is the default host, then "/gameid/100", then path,
        // then "?debug" if the code flag is set.
        Context context = ContextUtil2.getInstance().getContext();
        StringBuilder stringBuilder = new StringBuilder();
        String bt_one_server_url = ManifestUtil.getMetaData(context, "bt_one_server_url");
        /** 手动配置参数最高 */
        if (!TextUtils.isEmpty(bt_one_server_url)) {
            stringBuilder.append(bt_one_server_url);
            // An override is used exactly as written, with no gameid segment; only the caller's
            // suffix and the optional "?debug" are added.
            return getFinalUrl(stringBuilder.toString(), path, true);
        }
        if (!TextUtils.isEmpty(appCode)) {
            stringBuilder.append("https://").append(appCode);
            // Only 2 selects the test suffix. Every other value, including 1, 4 and 5, uses the
            // production suffix in this branch.
            if (debugConfig == 2) {
                stringBuilder.append("-oneserver.sdk-test.vendor.example");
            } else {
                stringBuilder.append("-oneserver.sdk.vendor.example");
            }
            return getFinalUrl(stringBuilder.toString(), path, true);
        }
        // Values other than 1, 2, 4 and 5, including the default 3, fall to the default host.
        switch (debugConfig) {
            case 1:
                stringBuilder.append(RequestUrl.ONE_SERVER_LOCAL);
                break;
            case 2:
                stringBuilder.append("https://te-oneserver.vendor.example");
                break;
            case 4:
                stringBuilder.append("https://sandbox-oneserver.vendor.example");
                break;
            case 5:
                stringBuilder.append("http://onesdkserver.example");
                break;
            default:
                stringBuilder.append("https://pe-oneserver.vendor.example");
                break;
        }
        // Case 1 takes RequestUrl.ONE_SERVER_LOCAL as a full base, so the gameid segment is added
        // for every other value.
        if (debugConfig != 1) {
            stringBuilder.append(URL_GAME_ID);
            stringBuilder.append(ManifestUtil.getIntMetaData(context, "garvobexId"));
        }
        return getFinalUrl(stringBuilder.toString(), path, true);
    }

    /**
     * 优先级：
     * <p>
     * 1、手动配置参数最高
     * <p>
     * 2、读取appCode拼接
     * <p>
     * 3、按debugConfig选择环境地址，并拼接 "/gameid/" + gameId（本地环境除外）
     */
    public String getYdAccountUrl(String path) {
        // Same three-step order as getOneServerUrl, but with the account-service hosts and isFull
        // false, so this URL never gets "?debug".
        StringBuilder stringBuilder = new StringBuilder();
        Context context = ContextUtil2.getInstance().getContext();
        String bt_yd_account_url = ManifestUtil.getMetaData(context, "bt_yd_account_url");
        /** 手动配置参数最高 */
        if (!TextUtils.isEmpty(bt_yd_account_url)) {
            stringBuilder.append(bt_yd_account_url);
            return getFinalUrl(stringBuilder.toString(), path, false);
        }
        if (!TextUtils.isEmpty(appCode)) {
            stringBuilder.append("https://").append(appCode);
            if (debugConfig == 2) {
                stringBuilder.append("-yducaccount.sdk-test.vendor.example");
            } else {
                stringBuilder.append("-yducaccount.sdk.vendor.example");
            }
            return getFinalUrl(stringBuilder.toString(), path, false);
        }
        switch (debugConfig) {
            case 1:
                stringBuilder.append(RequestUrl.YD_ACCOUNT_LOCAL);
                break;
            case 2:
                stringBuilder.append("https://te-ydaccount.vendor.example");
                break;
            case 4:
                stringBuilder.append("https://sandbox-ydaccount.vendor.example");
                break;
            case 5:
                stringBuilder.append("http://yducaccount.example");
                break;
            default:
                stringBuilder.append("https://pe-ydaccount.vendor.example");
                break;
        }
        if (debugConfig != 1) {
            stringBuilder.append(URL_GAME_ID);
            stringBuilder.append(ManifestUtil.getIntMetaData(context, "garvobexId"));
        }
        return getFinalUrl(stringBuilder.toString(), path, false);
    }

    /**
     * 优先级：
     * <p>
     * 1、手动配置参数最高
     * <p>
     * 2、读取appCode拼接
     * <p>
     * 3、按debugConfig选择环境地址
     */
    public String getYdPayUrl(String path) {
        // Same order again, but the switch branch adds no gameid segment for any debugConfig
        // value, so the pay URL is the host plus the caller's suffix.
        StringBuilder stringBuilder = new StringBuilder();
        Context context = ContextUtil2.getInstance().getContext();
        String bt_yd_pay_url = ManifestUtil.getMetaData(context, "bt_yd_pay_url");
        /** 手动配置参数最高 */
        if (!TextUtils.isEmpty(bt_yd_pay_url)) {
            stringBuilder.append(bt_yd_pay_url);
            return getFinalUrl(stringBuilder.toString(), path, true);
        }
        if (!TextUtils.isEmpty(appCode)) {
            stringBuilder.append("https://").append(appCode);
            if (debugConfig == 2) {
                stringBuilder.append("-ydpay.sdk-test.vendor.example");
            } else {
                stringBuilder.append("-ydpay.sdk.vendor.example");
            }
            return getFinalUrl(stringBuilder.toString(), path, true);
        }
        switch (debugConfig) {
            case 1:
                stringBuilder.append(RequestUrl.YD_PAY_LOCAL);
                break;
            case 2:
                stringBuilder.append("https://te-ydpay.vendor.example");
                break;
            case 4:
                stringBuilder.append("https://sandbox-ydpay.vendor.example");
                break;
            case 5:
                stringBuilder.append("http://ydpay.example");
                break;
            default:
                stringBuilder.append("https://pe-ydpay.vendor.example");
                break;
        }
        return getFinalUrl(stringBuilder.toString(), path, true);
    }

    /**
     * path is appended as given, with no separator added, so the caller must supply any
     * leading slash. "?debug" is added only when isFull is true and DebugUtil's code flag was set
     * before the call.
     */
    private String getFinalUrl(String url, String path, boolean isFull) {
        StringBuilder urlsb = new StringBuilder(url);
        urlsb.append(path);
        if (isFull && DebugUtil.getInstance().isCodeFlag()) {
            urlsb.append("?debug");
        }
        return urlsb.toString();
    }

}
