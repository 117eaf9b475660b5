/*
 * Drives the login page through BtSdkManager and the JsBtObject bridge under Robolectric. It
 * checks what the game's RecordingListener receives and how many web layouts stay open. Each test
 * starts the game with a fresh listener, opens the page with btLogin, and runs the main looper
 * with TestSupport.idle. It then calls bridge methods as the page's JavaScript would. Calls reach
 * the listener as "name:code" entries, so assertions compare the whole call list as one string.
 */
package com.garvobex.onesdk.yd;

import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvobex.onesdk.yd.account.js.JsBtObject;
import com.garvobex.onesdk.yd.account.ui.BtWebViewLayout;
import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final TestSupport.RecordingListener listener = new TestSupport.RecordingListener();
    private MainActivity game;

    @Before
    public void setUp() {
        TestSupport.server();
        game = TestSupport.startGame(listener);
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    /**
     * The bridge is fetched only after idle(), once the posted work has shown the page. Tests that
     * also need btInit repeat these steps themselves.
     */
    private JsBtObject openLogin() {
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        return TestSupport.bridge(game);
    }

    @Test
    public void pageLoginReachesTheGame() {
        BtSdkManager.getInstance().btInit();
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        JsBtObject page = TestSupport.bridge(game);
        // The page hands over the user as JSON. After idle, the listener holds login:0 and the
        // parsed user.
        page.login("{\"jalsaniaId\":\"u1\",\"token\":\"t1\",\"userType\":1}");
        TestSupport.idle();
        // init and login each report code 0, in call order.
        assertEquals("[init:0, login:0]", listener.calls.toString());
        assertEquals("u1", listener.user.jalsaniaId);
    }

    @Test
    public void secondLoginWhileOpenIsIgnoredAndBadJsonIsMinus27() {
        JsBtObject page = openLogin();
        // A second btLogin while the page is open adds no layout and reports nothing to the
        // listener.
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        assertEquals(1, TestSupport.webLayouts(game));
        assertEquals("[]", listener.calls.toString());

        // Text that is not user JSON yields login code -27. It leaves no user and no logged-in
        // state.
        page.login("not a user");
        TestSupport.idle();
        assertEquals("[login:-27]", listener.calls.toString());
        assertNull(listener.user);
        assertFalse(BtSdkManager.getInstance().isLogin());
    }

    @Test
    public void pageSetsUserAndLogsOut() {
        JsBtObject page = openLogin();
        // null is refused. Valid JSON stores the current user but does not mark the session logged
        // in; only login() does that.
        assertFalse(page.setUserInfo(null));
        assertTrue(page.setUserInfo("{\"jalsaniaId\":\"u2\",\"token\":\"t2\",\"userType\":0}"));
        assertEquals("u2", BtSdkManager.getInstance().getCurrentUser().jalsaniaId);
        assertFalse(BtSdkManager.getInstance().isLogin());

        page.login("{\"jalsaniaId\":\"u2\",\"token\":\"t2\",\"userType\":0}");
        TestSupport.idle();
        // logout after login reports logout:0, removes the page and clears the current user.
        page.logout();
        TestSupport.idle();
        assertEquals("[login:0, logout:0]", listener.calls.toString());
        assertEquals(0, TestSupport.webLayouts(game));
        assertNull(BtSdkManager.getInstance().getCurrentUser());
        assertFalse(BtSdkManager.getInstance().isLogin());
    }

    @Test
    public void restartAndCloseWebCloseThePageForANewLogin() {
        // restart reports logout:0 and closes the page. closeWeb closes it with no listener call.
        // After either one, a later btLogin opens exactly one new layout.
        openLogin().restart();
        TestSupport.idle();
        assertEquals("[logout:0]", listener.calls.toString());
        assertEquals(0, TestSupport.webLayouts(game));
        openLogin().closeWeb();
        TestSupport.idle();
        openLogin();
        assertEquals(1, TestSupport.webLayouts(game));
    }

    @Test
    public void onlyAccountSiteLinksLoadInThePage() {
        openLogin();
        WebView view = TestSupport.layouts(game).get(0).getSdkWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Links on the account site return true and are loaded in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18766/ydaccount/index/agreement"));
        assertEquals("http://127.0.0.1:18766/ydaccount/index/agreement", shadowOf(view).getLastLoadedUrl());

        // Other hosts also return true but are not loaded. Instead, an ACTION_VIEW intent for the
        // link is started on the game activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/page"));
        assertEquals("http://127.0.0.1:18766/ydaccount/index/agreement", shadowOf(view).getLastLoadedUrl());
        Intent outside = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://other.example/page", outside.getAction() + " " + outside.getDataString());
    }

    @Test
    public void layoutBuiltFromXmlHasTheBridgeAndCloses() {
        // Uses the AttributeSet constructor with null attributes, so a layout built from XML is
        // also checked to carry the bridge and to hide on closeWeb.
        BtWebViewLayout layout = new BtWebViewLayout(game, (AttributeSet) null);
        layout.openWeb("http://127.0.0.1:18766/ydaccount/index/index");
        TestSupport.page(layout).closeWeb();
        TestSupport.idle();
        assertFalse(layout.isShowing());
    }
}
