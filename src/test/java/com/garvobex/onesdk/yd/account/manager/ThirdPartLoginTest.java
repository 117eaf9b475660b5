/*
 * Checks third-party login started from the page with doThirdPartLogin(type), and the result
 * handed back to that page. Type 1 is tested through a WeChat app reply and through the QR-code
 * flow. Types 2 and 3 are tested through onActivityResult on the game activity. Each result
 * reaches the WebView as a notifyThirdPartLoginResult call carrying ThirdPartLogin JSON. pageGot
 * turns the last such call into "type errorCode key data", so each case is one string comparison.
 */
package com.garvobex.onesdk.yd.account.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.manager.BtOneSDKManager;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.js.JsBtObject;
import com.garvobex.onesdk.yd.account.ui.BtWebViewLayout;
import com.garvobex.onesdk.yd.account.ui.QRCodeDialog;
import com.google.gson.Gson;
import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;
import com.jalsania.aobi.czs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import stubserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginTest {
    private MainActivity game;
    private JsBtObject page;

    @Before
    public void setUp() {
        TestSupport.server();
        game = TestSupport.startGame(new TestSupport.RecordingListener());
        BtSdkManager.getInstance().btInit();
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        page = TestSupport.bridge(game);
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    @Test
    public void weChatAppReplyReachesThePage() {
        // Installing a package named com.tencent.mm sends type 1 to the WeChat app. The QR test
        // installs nothing and goes through DiffDevOAuth instead.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        // sentRequests is static, so it is cleared before index 0 is read.
        WXAPIFactory.sentRequests.clear();
        login(1);
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.sentRequests.get(0);
        // The auth request asks for snsapi_userinfo with state BtOneSDK. The reply below must echo
        // that state.
        assertEquals("snsapi_userinfo BtOneSDK", req.scope + " " + req.state);

        // Code 0 passes the code to the page as data with a null key, and the reply activity
        // finishes.
        assertTrue(weChatReplies(0, "wxcode1").isFinishing());
        assertEquals("1 0 null wxcode1", pageGot());
        login(1);
        // A cancel code of -2 passes through unchanged, with no key or data.
        weChatReplies(-2, null);
        assertEquals("1 -2 null null", pageGot());
    }

    @Test
    public void weChatQrLoginUsesTheServerSignature() throws Exception {
        IDiffDevOAuth oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        // stopAuth runs first so the wait below sees only the listener this login registers.
        oauth.stopAuth();
        page.doThirdPartLogin(1);
        TestSupport.idleUntil(() -> oauth.getListener() != null);
        // The signature is fetched by GET with gameId=100 and terminal=0.
        GameServer.Received asked = TestSupport.received("/ydaccount/thirdPartLogin/getWxSignature.json").get(0);
        assertEquals("GET gameId=100&terminal=0", asked.method + " " + asked.query);
        // Auth args hold the appId at index 0, the nonce at 2, the timestamp at 3 and the
        // signature at 4. The signature is the SHA-1 hex of gameId, noncestr and timestamp joined
        // in that order as a query string.
        String[] args = oauth.getAuthArgs();
        assertEquals("wx0000000000000000", args[0]);
        assertEquals(sha1("gameId=100&noncestr=" + args[2] + "&timestamp=" + args[3]), args[4]);

        OAuthListener weChat = oauth.getListener();
        // Any QR bytes open a QRCodeDialog whose image view gets a drawable.
        weChat.onAuthGotQrcode("", new byte[] {1, 2, 3});
        TestSupport.idle();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof QRCodeDialog && qr.isShowing());
        assertNotNull(((ImageView) qr.findViewById(ResourceUtil.getId(game, "bt_dialog_qr_code_iv"))).getDrawable());
        // The looper advances 6 s with the dialog up before the finish arrives. The result still
        // reaches the page as type 1, code 0.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        weChat.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "qrcode1");
        TestSupport.idle();
        assertEquals("1 0 null qrcode1", pageGot());
    }

    @Test
    public void qqAndWeiboResultsReachThePage() {
        login(2);
        // Request code 10100 with error-code extra -6 reaches the page as type 2, code -1.
        shadowOf(game).callOnActivityResult(10100, 11101, new Intent().putExtra("key_error_code", -6));
        assertEquals("2 -1 null null", pageGot());
        login(2);
        // A JSON response with ret 0 gives openid as the key and access_token as the data.
        shadowOf(game).callOnActivityResult(10100, 11101, new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"qq1\",\"access_token\":\"qqtoken\",\"expires_in\":\"7776000\"}"));
        assertEquals("2 0 qq1 qqtoken", pageGot());
        // Empty script resets the last evaluated one. The next login(2) then shows the same result
        // with no new activity result, so a held type-2 result is sent straight back.
        webView().evaluateJavascript("", null);
        login(2);
        assertEquals("2 0 qq1 qqtoken", pageGot());

        login(3);
        // Request code 32973 with RESULT_OK maps uid to key and access_token to data.
        // RESULT_CANCELED with no intent gives -2.
        shadowOf(game).callOnActivityResult(32973, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "wb1").putExtra("access_token", "wbtoken").putExtra("expires_in", "3600"));
        assertEquals("3 0 wb1 wbtoken", pageGot());
        login(3);
        shadowOf(game).callOnActivityResult(32973, Activity.RESULT_CANCELED, null);
        assertEquals("3 -2 null null", pageGot());
    }

    @Test
    public void loginAfterTheGameIsRecreatedRunsOnTheNewActivity() {
        login(2);
        // After onDestroy of the old game, getInstance(next) binds to the new activity. The dialog
        // shown for type 1 wraps next as its base context.
        BtOneSDKManager.getInstance().onDestroy(game);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ThirdPartLoginManager.getInstance(next).login(1, result -> { });
        TestSupport.idle();
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    private void login(int type) {
        page.doThirdPartLogin(type);
        TestSupport.idle();
    }

    /**
     * Builds and starts WXEntryActivity with the extras of a SendAuth response. command type 1,
     * the error code, the request's state and the code, then idles so the page receives the
     * result.
     */
    private WXEntryActivity weChatReplies(int errCode, String code) {
        Intent reply = new Intent(game, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_sendauth_resp_state", "BtOneSDK")
                .putExtra("_wxapi_sendauth_resp_token", code);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        TestSupport.idle();
        return entry;
    }

    private WebView webView() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // Searches the decor children from the top down, so the most recently added layout is the
        // one returned.
        for (int i = decor.getChildCount() - 1; ; i--) {
            if (decor.getChildAt(i) instanceof BtWebViewLayout) {
                return ((BtWebViewLayout) decor.getChildAt(i)).getSdkWebView();
            }
        }
    }

    /** "type errorCode key data" of the result the page was given. */
    private String pageGot() {
        // The JSON argument is what lies between the fixed prefix and the closing quote and
        // parenthesis. That is why 2 characters are cut from the end.
        String js = shadowOf(webView()).getLastEvaluatedJavascript();
        String prefix = "javascript:notifyThirdPartLoginResult('";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("')"));
        ThirdPartLogin r = new Gson().fromJson(js.substring(prefix.length(), js.length() - 2), ThirdPartLogin.class);
        return r.type + " " + r.errorCode + " " + r.key + " " + r.data;
    }

    private static String sha1(String text) throws Exception {
        // BigInteger with signum 1 reads the bytes as positive. %040x pads back to 40 hex digits
        // when leading zero bytes drop out.
        byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        return String.format("%040x", new BigInteger(1, d));
    }
}
