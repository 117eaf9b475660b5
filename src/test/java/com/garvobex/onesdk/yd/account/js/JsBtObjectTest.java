/*
 * Exercises the JsBtObject bridge methods one at a time on a login page opened in setUp, without
 * btInit. It covers the stored user list, page state and key/value cache, and the settings lookup.
 * It also covers the screen-size and digest helpers, the first-login report, and calling
 * loadFinish off the main thread. tearDown clears GameReportHelper.events, a static list, so
 * reports do not carry over into other tests.
 */
package com.garvobex.onesdk.yd.account.js;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.applog.GameReportHelper;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBtObjectTest {
    private MainActivity game;
    private JsBtObject page;

    @Before
    public void setUp() {
        TestSupport.server();
        game = TestSupport.startGame(new TestSupport.RecordingListener());
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        page = TestSupport.bridge(game);
    }

    @After
    public void tearDown() {
        GameReportHelper.events.clear();
        TestSupport.resetApp();
    }

    @Test
    public void userListHoldsTheLoggedInUser() {
        // The list is an empty JSON array before any login. Afterwards it is an array whose first
        // entry has the logged-in user's id, token and userType.
        assertEquals("[]", page.getUserInfoList());
        page.login("{\"jalsaniaId\":\"u1\",\"token\":\"t1\",\"userType\":2}");
        TestSupport.idle();
        String list = page.getUserInfoList();
        assertTrue(list, list.startsWith("[{\"jalsaniaId\":\"u1\""));
        assertTrue(list, list.contains("\"token\":\"t1\"") && list.contains("\"userType\":2"));
    }

    @Test
    public void webStateAndCacheAreKept() {
        page.setWebState("{\"tab\":2}");
        assertEquals("{\"tab\":2}", page.getWebState());

        // An empty key is refused by both set and remove. Removing an existing key returns true,
        // and reading it afterwards gives null.
        assertFalse(page.setCacheData("", "v"));
        assertFalse(page.removeCacheData(""));
        assertTrue(page.setCacheData("k", "v"));
        assertEquals("v", page.getCacheData("k"));
        assertTrue(page.removeCacheData("k"));
        assertNull(page.getCacheData("k"));
    }

    @Test
    public void settingsComeFromTheChannelDefineThenTheManifest() {
        // idleUntil runs the looper until getAppChannelDefine is non-null, so the lookups below
        // run with it loaded.
        TestSupport.idleUntil(() -> BtSdkManager.getInstance().getAppChannelDefine() != null);
        // Each query names a key and a type. The reply is a one-entry JSON object whose value is a
        // number for type 2, a boolean for type 1 and a string for type 3.
        assertEquals("{\"oneId\":10001}", page.getSetting("{\"name\":\"oneId\",\"type\":2}"));
        assertEquals("{\"tencentAdDebug\":true}", page.getSetting("{\"name\":\"tencentAdDebug\",\"type\":1}"));
        assertEquals("{\"garvobexId\":100}", page.getSetting("{\"name\":\"garvobexId\",\"type\":2}"));
        assertEquals("{\"btWeixinAppId\":\"wx0000000000000000\"}",
                page.getSetting("{\"name\":\"btWeixinAppId\",\"type\":3}"));
    }

    @Test
    public void deviceFiguresAndReports() {
        DisplayMetrics metrics = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Both sizes must equal the display's real metrics, which include system decorations, not
        // the app-area metrics.
        assertEquals(metrics.widthPixels, page.getDeviceScreenWidth());
        assertEquals(metrics.heightPixels, page.getDeviceScreenHeight());
        // A fixed expected digest for a fixed input, so any change to the hashing or its text
        // encoding breaks this check.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", page.getSecurityCode("abc"));

        // Argument 2 is reported as a wechat registration with success=true.
        assertTrue(page.onFirstLoginListener(2));
        assertEquals("[register method=wechat success=true]", GameReportHelper.events.toString());
    }

    @Test
    public void loadFinishFromTheBridgeThreadShowsThePage() throws Exception {
        // loadFinish is called on a separate thread, as WebView calls JavaScript interfaces off
        // the main thread. Any throwable is captured and asserted null after join. The main looper
        // is then advanced 300 ms so the WebView becomes visible.
        AtomicReference<Throwable> failed = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                page.loadFinish();
            } catch (Throwable e) {
                failed.set(e);
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failed.get());
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, TestSupport.layouts(game).get(0).getSdkWebView().getVisibility());
    }
}
