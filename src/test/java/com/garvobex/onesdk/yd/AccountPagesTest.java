/*
 * Drives the guest-upgrade and real-name pages that BtSdkManager opens in a BtWebViewLayout over
 * the game window, and feeds the page's replies through the JsBtObject bridge. The test acts as
 * both listeners and records each outcome in results as success, cancel or the failure code. setUp
 * logs in u1 as userType 0 through the bridge and closes that page, so every test begins logged in
 * with no page open. The tests check the recorded results, the JavaScript callback run in the
 * page, toasts and how many page layouts stay on screen.
 */
package com.garvobex.onesdk.yd;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.yd.account.js.JsBtObject;
import com.garvobex.onesdk.yd.account.ui.BtWebViewLayout;
import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest implements OnGuestUpgradeListener, OnRealNameAuthListener {
    /**
     * Outcomes in call order, shared by both listeners.
     */
    private final List<String> results = new ArrayList<>();
    private MainActivity game;

    @Override
    public void onSuccess() {
        results.add("success");
    }

    @Override
    public void onCancel() {
        results.add("cancel");
    }

    @Override
    public void onFailed(int code, String msg) {
        results.add(String.valueOf(code));
    }

    @Before
    public void setUp() {
        TestSupport.server();
        game = TestSupport.startGame(new TestSupport.RecordingListener());
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        // With userType 0, the first test sees the real-name page refused with -82.
        TestSupport.bridge(game).login("{\"jalsaniaId\":\"u1\",\"token\":\"t1\",\"userType\":0}");
        TestSupport.bridge(game).closeWeb();
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    private WebView pageView() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The open page is the decor view's last child.
        return ((BtWebViewLayout) decor.getChildAt(decor.getChildCount() - 1)).getSdkWebView();
    }

    private void assertCallback(String function, int index, boolean result) {
        // Matches the tail of the last script the page evaluated, which carries the callback
        // index, the function name and the result as a string.
        assertTrue(shadowOf(pageView()).getLastEvaluatedJavascript().endsWith(":" + index
                + ",\"functionName\":\"" + function + "\",\"data\":{\"result\":\"" + result + "\"}}')"));
    }

    private void breakNetwork() {
        WebView view = pageView();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the URL the page last loaded.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", shadowOf(view).getLastLoadedUrl());
        TestSupport.idle();
    }

    @Test
    public void pagesAreRefusedWithoutListenerOrForTheWrongUser() {
        BtSdkManager manager = BtSdkManager.getInstance();
        manager.showGuestUpgradeAccountWebView();
        TestSupport.idle();
        // Without a listener the call only shows a toast, and no result is recorded.
        assertEquals("打开游客升级账号页面前，请先注册监听", ShadowToast.getTextOfLatestToast());
        manager.showRealNameAuthWebView();
        TestSupport.idle();
        assertEquals("打开实名认证页面前，请先注册监听", ShadowToast.getTextOfLatestToast());

        manager.setOnRealNameAuthListener(this);
        // The refusals come out in order: -82 for the real-name page with userType 0, -84 with
        // userType 1 and realNameStatus true, and -71 for the guest-upgrade page with userType 1.
        manager.showRealNameAuthWebView();
        manager.getCurrentUser().userType = 1;
        manager.getCurrentUser().realNameStatus = true;
        manager.showRealNameAuthWebView();
        manager.setOnGuestUpgradeListener(this);
        manager.showGuestUpgradeAccountWebView();
        TestSupport.idle();
        assertEquals("[-82, -84, -71]", results.toString());
        // No refusal left a page open.
        assertEquals(0, TestSupport.webLayouts(game));

        // After logout both pages only toast a login request, with no listener call and no page.
        manager.jsLogout();
        TestSupport.idle();
        manager.showGuestUpgradeAccountWebView();
        manager.showRealNameAuthWebView();
        TestSupport.idle();
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
        assertEquals("[-82, -84, -71]", results.toString());
        assertEquals(0, TestSupport.webLayouts(game));
    }

    @Test
    public void guestUpgradePageResults() {
        BtSdkManager manager = BtSdkManager.getInstance();
        manager.setOnGuestUpgradeListener(this);
        manager.showGuestUpgradeAccountWebView();
        TestSupport.idle();
        JsBtObject page = TestSupport.bridge(game);
        // Status code 2 fails with that code and answers the page's callback 4 with false.
        page.onGuestUpgradeAccount("{\"callbackIndex\":4,\"status\":{\"code\":2,\"desc\":\"taken\"}}");
        TestSupport.idle();
        assertCallback("onGuestUpgradeAccount", 4, false);
        // A reply with no status fails with -70; code 0 then cancels and code 1 succeeds.
        page.onGuestUpgradeAccount("{}");
        page.onGuestUpgradeAccount("{\"callbackIndex\":5,\"status\":{\"code\":0}}");
        page.onGuestUpgradeAccount("{\"callbackIndex\":6,\"status\":{\"code\":1},\"upgradeResult\":{\"userType\":2}}");
        TestSupport.idle();
        assertCallback("onGuestUpgradeAccount", 6, true);
        assertEquals("[2, -70, cancel, success]", results.toString());
        // The upgradeResult's userType becomes the current user's type.
        assertEquals(2, manager.getCurrentUser().userType);
        page.closeWeb();
        TestSupport.idle();
        assertEquals(0, TestSupport.webLayouts(game));

        // Set back to guest so the page opens again; a load error then fails with -72 and removes
        // the page.
        manager.getCurrentUser().userType = 0;
        manager.showGuestUpgradeAccountWebView();
        TestSupport.idle();
        breakNetwork();
        assertEquals("[2, -70, cancel, success, -72]", results.toString());
        assertEquals(0, TestSupport.webLayouts(game));
    }

    @Test
    public void realNamePageResults() {
        BtSdkManager manager = BtSdkManager.getInstance();
        manager.getCurrentUser().userType = 1;
        manager.setOnRealNameAuthListener(this);
        manager.showRealNameAuthWebView();
        TestSupport.idle();
        // A load error on this page fails with -83.
        breakNetwork();
        manager.showRealNameAuthWebView();
        TestSupport.idle();
        JsBtObject page = TestSupport.bridge(game);
        // A "null" reply fails with -81; codes 2, 0 and 1 then give 2, cancel and success.
        page.onRealNameAuthentication("null");
        page.onRealNameAuthentication("{\"callbackIndex\":1,\"status\":{\"code\":2,\"desc\":\"no match\"}}");
        TestSupport.idle();
        assertCallback("onRealNameAuthentication", 1, false);
        page.onRealNameAuthentication("{\"callbackIndex\":2,\"status\":{\"code\":0}}");
        page.onRealNameAuthentication("{\"callbackIndex\":3,\"status\":{\"code\":1}}");
        TestSupport.idle();
        assertCallback("onRealNameAuthentication", 3, true);
        assertEquals("[-83, -81, 2, cancel, success]", results.toString());
        // After the page has reported success, a new request is refused with -84 before the looper
        // is idled.
        manager.showRealNameAuthWebView();
        assertEquals("[-83, -81, 2, cancel, success, -84]", results.toString());
    }
}
