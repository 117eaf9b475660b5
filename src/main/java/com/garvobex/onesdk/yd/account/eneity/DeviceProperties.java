/*
 * Device properties for this SDK, setting its version string on top of what BaseDeviceProperties
 * gathers, shared through one lazily created instance.
 */
package com.garvobex.onesdk.yd.account.eneity;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.entity.BaseDeviceProperties;
import com.garvobex.onesdk.common.utils.ManifestUtil;

public class DeviceProperties extends BaseDeviceProperties {

    private static DeviceProperties instance;

    public DeviceProperties(Context context) {
        super(context);
        sdkVersion = "2.18.2";
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = ManifestUtil.getMetaData(context, "bt_yd_sdk_version", "2.0.0");
        }
    }

    /**
     * Only the first call's context builds the instance; later calls return it and ignore their
     * argument.
     */
    public static DeviceProperties getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProperties(context);
        }
        return instance;
    }
}
