/*
 * Checks the reports sent to GDTAction, GameReportHelper and the /sa/track analytics endpoint
 * under Robolectric. setUp keeps the action recorded at application start and then clears the
 * list, so each test sees only its own GDT actions. The tests switch the tencentAdDebug and
 * btToutiaoEnable meta-data flags and use a channel block in the APK. tearDown sets both flags
 * back to true before resetting the app.
 */
package com.garvobex.onesdk.track;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.GameReportHelper;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.tencentad.GDTManger;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.js.JsBtObject;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Application app;
    private Bundle meta;
    private String appStartAction;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // Taken before the clear below, since the application's start happened before any test.
        appStartAction = GDTAction.actions.get(GDTAction.actions.size() - 1);
        GDTAction.actions.clear();
        TestSupport.server();
    }

    @After
    public void tearDown() {
        meta.putBoolean("tencentAdDebug", true);
        meta.putBoolean("btToutiaoEnable", true);
        TestSupport.resetApp();
    }

    @Test
    public void gateStartIsReportedToGdtAndAnalytics() {
        assertEquals("init 1100000001 gdtsecretkey0000 105", appStartAction);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions granted, setting up the gate alone records START_APP.
        Robolectric.buildActivity(PermissionHelperActivity.class).setup();
        assertEquals("[START_APP]", GDTAction.actions.toString());

        TestSupport.idleUntil(() -> TestSupport.received("/sa/track").size() == 2);
        // Events are keyed by name, so a later event with the same name would replace an earlier
        // one.
        Map<String, JsonObject> events = new HashMap<>();
        for (GameServer.Received r : TestSupport.received("/sa/track")) {
            JsonObject event = JsonParser.parseString(r.body).getAsJsonObject();
            events.put(event.get("event").getAsString(), event);
        }
        assertEquals("{}", events.get("500779").get("properties").toString());
        // The event's distinct_id equals what DeviceCodeUtil.getIMEI gives for the app.
        assertEquals(DeviceCodeUtil.getIMEI(app), events.get("500779").get("distinct_id").getAsString());
        assertTrue(events.get("500787").getAsJsonObject("properties").has("permissionHelperTime"));
    }

    @Test
    public void gdtSwitchIsTheDebugFlagOrTheApkChannelFlag() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the debug flag off and no tencentAd flag in the APK, neither the start nor the
        // login is recorded.
        meta.putBoolean("tencentAdDebug", false);
        GDTManger gdt = GDTManger.Companion.get();
        gdt.logActionStart(app);
        gdt.logActionLogin(app, true, "u1", null);
        assertTrue(GDTAction.actions.isEmpty());

        String sourceDir = app.getApplicationInfo().sourceDir;
        // A channel block with tencentAd true turns the report on although the debug flag stays
        // off; sourceDir is restored in finally either way.
        app.getApplicationInfo().sourceDir = TestSupport.channelApk("{\"tencentAd\":\"true\"}");
        try {
            gdt.logActionLogin(app, true, "u1", null);
        } finally {
            app.getApplicationInfo().sourceDir = sourceDir;
        }
        assertEquals("setUserUniqueId u1", GDTAction.actions.get(0));
        // A login shows up as setUserUniqueId with the user id, then LOGIN with is_success true in
        // its JSON.
        assertTrue(GDTAction.actions.get(1).matches("LOGIN \\{.*\"is_success\":true.*"));
    }

    @Test
    public void toutiaoGetsPurchaseAndRegisterWhileEnabled() {
        MainActivity game = TestSupport.startGame(new TestSupport.RecordingListener());
        BtSdkManager sdk = BtSdkManager.getInstance();
        sdk.btLogin();
        TestSupport.idle();
        JsBtObject page = TestSupport.bridge(game);
        // The page's login reply makes u1 the current user, with userType 1.
        page.login("{\"jalsaniaId\":\"u1\",\"token\":\"t1\",\"userType\":1}");
        TestSupport.idle();
        GameChargeData charge = new GameChargeData();
        charge.productName = "Gems";
        charge.money = "650";
        sdk.btPay(charge, null, null);
        // Waits until btPay has started an activity, then drops the events recorded so far, so
        // only the two calls below count.
        TestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        GameReportHelper.events.clear();

        sdk.btPayResult(true, "ok", 0);
        page.onFirstLoginListener(2);
        // The charge's money "650" is reported as amount=6, and onFirstLoginListener(2) is
        // reported as register method=wechat.
        assertEquals("[purchase type=product name=Gems id=Gems num=1 channel=onesdk currency=CNY success=true amount=6,"
                + " register method=wechat success=true]", GameReportHelper.events.toString());
        // With btToutiaoEnable false, neither the failed pay result nor the next first login adds
        // an event.
        meta.putBoolean("btToutiaoEnable", false);
        sdk.btPayResult(false, "failed", -1);
        page.onFirstLoginListener(3);
        assertEquals(2, GameReportHelper.events.size());
    }
}
