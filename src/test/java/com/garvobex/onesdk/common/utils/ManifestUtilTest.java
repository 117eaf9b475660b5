/*
 * Checks how ManifestUtil and HostUtil choose their values under Robolectric: a JSON channel block
 * written into the APK that TestSupport.channelApk builds, and set as sourceDir, is read first,
 * and server URLs come from meta-data overrides before the RequestUrl local constants. Both tests
 * change the shared application info and meta-data in place, so tearDown resets the app through
 * TestSupport.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Application;
import android.os.Bundle;

import com.garvobex.onesdk.common.constants.RequestUrl;
import com.jalsania.aobi.czs.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManifestUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    private Bundle metaData() {
        // Robolectric's own package info, so keys put or removed here are seen by the code under
        // test the next time it reads them.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void channelBlockOfTheApkWinsOverMetaData() throws Exception {
        app.getApplicationInfo().sourceDir = TestSupport.channelApk("{\"btChannelId\":\"222\",\"tencentAd\":\"true\"}");
        assertEquals(222, ManifestUtil.getBtChannelId(app));
        assertTrue(ManifestUtil.getSupportFlagInV2Signer(app, "tencentAd"));
        // A key missing from the block gives -1.
        assertEquals(-1, ManifestUtil.getSupportIntFlagInV2Signer(app, "btoneId"));

        // With no block in the APK the channel id falls back to 105.
        app.getApplicationInfo().sourceDir = TestSupport.channelApk(null);
        assertEquals(-1, ManifestUtil.getSupportIntFlagInV2Signer(app, "btChannelId"));
        assertEquals(105, ManifestUtil.getBtChannelId(app));
    }

    @Test
    public void serverUrlsFollowOverrideThenLocalConfig() {
        // With the code flag on, one-server and pay URLs gain "?debug" while account URLs do not,
        // as the asserts below show.
        DebugUtil.getInstance().setCodeFlag(true);
        metaData().putString("bt_one_server_url", "http://override.example/one");
        HostUtil host = HostUtil.getInstance();
        assertEquals("http://override.example/one/common/x?debug", host.getOneServerUrl("/common/x"));
        assertEquals("http://127.0.0.1:18766/ydaccount/a", host.getYdAccountUrl("/a"));

        // Once all three overrides are removed, HostUtil uses the RequestUrl local constants.
        for (String key : new String[]{"bt_one_server_url", "bt_yd_account_url", "bt_yd_pay_url"}) {
            metaData().remove(key);
        }
        assertEquals(RequestUrl.ONE_SERVER_LOCAL + "/common/x?debug", host.getOneServerUrl("/common/x"));
        assertEquals(RequestUrl.YD_ACCOUNT_LOCAL + "/a", host.getYdAccountUrl("/a"));
        assertEquals(RequestUrl.YD_PAY_LOCAL + "/p?debug", host.getYdPayUrl("/p"));
    }
}
