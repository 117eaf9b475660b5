package com.garvobex.onesdk.common.utils;

import android.app.Application;
import android.os.Bundle;

import com.garvobex.onesdk.common.constants.RequestUrl;
import com.jalsania.aobi.czs.TestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManifestUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    /** An APK: entry bytes, then (with a channel map) an APK Signing Block, then an empty central directory. */
    private String apk(String channelMap) throws Exception {
        ByteBuffer apk = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN).put(new byte[40]);
        if (channelMap != null) {
            byte[] map = channelMap.getBytes(StandardCharsets.UTF_8);
            long size = (8 + 4 + 16) + (8 + 4 + map.length) + 24;
            apk.putLong(size).putLong(4 + 16).putInt(0x7109871a).put(new byte[16])
                    .putLong(4 + map.length).putInt(0x71777777).put(map)
                    .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        int centralDirectory = apk.position();
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDirectory).putShort((short) 0);
        File file = temp.newFile();
        Files.write(file.toPath(), Arrays.copyOf(apk.array(), apk.position()));
        return file.getPath();
    }

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void channelBlockOfTheApkWinsOverMetaData() throws Exception {
        app.getApplicationInfo().sourceDir = apk("{\"btChannelId\":\"222\",\"tencentAd\":\"true\"}");
        assertEquals(222, ManifestUtil.getBtChannelId(app));
        assertTrue(ManifestUtil.getSupportFlagInV2Signer(app, "tencentAd"));
        assertEquals(-1, ManifestUtil.getSupportIntFlagInV2Signer(app, "btoneId"));

        app.getApplicationInfo().sourceDir = apk(null);
        assertEquals(-1, ManifestUtil.getSupportIntFlagInV2Signer(app, "btChannelId"));
        assertEquals(105, ManifestUtil.getBtChannelId(app));
    }

    @Test
    public void serverUrlsFollowOverrideThenLocalConfig() {
        DebugUtil.getInstance().setCodeFlag(true);
        metaData().putString("bt_one_server_url", "http://override.example/one");
        HostUtil host = HostUtil.getInstance();
        assertEquals("http://override.example/one/common/x?debug", host.getOneServerUrl("/common/x"));
        assertEquals("http://127.0.0.1:18766/ydaccount/a", host.getYdAccountUrl("/a"));

        for (String key : new String[]{"bt_one_server_url", "bt_yd_account_url", "bt_yd_pay_url"}) {
            metaData().remove(key);
        }
        assertEquals(RequestUrl.ONE_SERVER_LOCAL + "/common/x?debug", host.getOneServerUrl("/common/x"));
        assertEquals(RequestUrl.YD_ACCOUNT_LOCAL + "/a", host.getYdAccountUrl("/a"));
        assertEquals(RequestUrl.YD_PAY_LOCAL + "/p?debug", host.getYdPayUrl("/p"));
    }
}
