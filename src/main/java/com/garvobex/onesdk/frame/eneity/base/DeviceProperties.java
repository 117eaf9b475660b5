/*
 * Builds the device description sent with every server request by adding the SDK version and the
 * channel id to the base properties. One shared instance is created lazily and then reused.
 */
package com.garvobex.onesdk.frame.eneity.base;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.entity.BaseDeviceProperties;
import com.garvobex.onesdk.common.utils.ManifestUtil;

public class DeviceProperties extends BaseDeviceProperties {
    private static DeviceProperties instance;
    // 渠道id
    public String channelId;

    public DeviceProperties(Context context) {
        super(context);
        sdkVersion =  "2.18.2";
        if (TextUtils.isEmpty(sdkVersion)){
            sdkVersion = ManifestUtil.getMetaData(context,"bt_frame_sdk_version","2.0.0");
        }
        // Stored as a string. getBtSession parses it back with Integer.valueOf.
        channelId = ManifestUtil.getBtChannelId(context)+"";
    }

    public static DeviceProperties getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProperties(context);
        }
        return instance;
    }
}
