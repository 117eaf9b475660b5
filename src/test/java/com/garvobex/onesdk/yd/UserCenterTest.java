/*
 * Covers the user-centre page, logout and exit, and the in-app or external web browser, all
 * reached through BtSdkManager after a bridge login. The login() helper opens the login page, logs
 * in u1/t1, and closes the page. Because of that, later layout counts start at zero.
 */
package com.garvobex.onesdk.yd;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvobex.onesdk.yd.account.activity.BtBBSActivity;
import com.garvobex.onesdk.yd.account.ui.BtWebViewLayout;
import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * The URL already has a query string. The in-app browser test expects token and userId to be
     * appended after it with &.
     */
    private static final String PAGE = "http://127.0.0.1:18766/notice?id=7";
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

    private void login() {
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        TestSupport.bridge(game).login("{\"jalsaniaId\":\"u1\",\"token\":\"t1\",\"userType\":1}");
        // closeWeb is issued before idle, so once the looper runs the user is logged in and the
        // page is gone.
        TestSupport.bridge(game).closeWeb();
        TestSupport.idle();
    }

    @Test
    public void userCenterOpensOnlyAfterLoginAndOnce() {
        BtSdkManager.getInstance().btUserCenter();
        TestSupport.idle();
        // Before login, user centre only shows the log-in-first toast and opens no layout.
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.layouts(game).size());

        login();
        // Two calls in a row open only one layout, which loads the account index at the page-info
        // fragment.
        BtSdkManager.getInstance().btUserCenter();
        BtSdkManager.getInstance().btUserCenter();
        TestSupport.idle();
        List<BtWebViewLayout> open = TestSupport.layouts(game);
        assertEquals(1, open.size());
        assertTrue(shadowOf(open.get(0).getSdkWebView()).getLastLoadedUrl().endsWith("/ydaccount/index/index#/page-info"));

        TestSupport.page(open.get(0)).closeWeb();
        TestSupport.idle();
        assertEquals(0, TestSupport.layouts(game).size());
        // After the page is closed, a new call opens it again. The once-only rule holds only while
        // a layout is open.
        BtSdkManager.getInstance().btUserCenter();
        TestSupport.idle();
        assertEquals(1, TestSupport.layouts(game).size());
    }

    @Test
    public void logoutAndExitReachTheGame() {
        login();
        // The reference is kept because btExit replaces the singleton. The next getInstance
        // returns a different object that is not logged in.
        BtSdkManager old = BtSdkManager.getInstance();
        old.btLogout();
        old.btExit();
        // logout and exit are reported with no idle in between, so both reach the listener
        // synchronously.
        assertEquals("[login:0, logout:0, exit:0]", listener.calls.toString());
        assertNotSame(old, BtSdkManager.getInstance());
        assertFalse(BtSdkManager.getInstance().isLogin());
    }

    @Test
    public void webBrowserOpensInAppWithTheUserOrOutside() {
        login();
        // false starts BtBBSActivity in the app with url, token and userId extras. That activity's
        // WebView loads the url with both values appended.
        BtSdkManager.getInstance().btWebBrowser(game, PAGE, false);
        Intent inApp = shadowOf(game).getNextStartedActivity();
        assertEquals(BtBBSActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(PAGE, inApp.getStringExtra("web_url"));
        assertEquals("t1", inApp.getStringExtra("token"));
        assertEquals("u1", inApp.getStringExtra("userId"));
        BtBBSActivity bbs = Robolectric.buildActivity(BtBBSActivity.class, inApp).setup().get();
        WebView web = (WebView) ((ViewGroup) bbs.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PAGE + "&token=t1&userId=u1", shadowOf(web).getLastLoadedUrl());

        // true hands the same url to the system as an ACTION_VIEW intent.
        BtSdkManager.getInstance().btWebBrowser(game, PAGE, true);
        Intent outside = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse(PAGE), outside.getData());
    }
}
