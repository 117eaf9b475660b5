/*
 * Runs payment from BtSdkManager.btPay through PayActivity and its channels, with PayTest itself
 * as the OnPayResultListener. Each outcome is logged as "success" or "fail:code" in a synchronized
 * list, because several tests wait with idleUntil for results produced by background work. setUp
 * clears the static PayTask, WXAPIFactory and GameReportHelper records so that index 0 is this
 * test's. login(userType) logs in through the bridge. openPay calls btPay and builds PayActivity
 * from the intent the game started. In the channel list, positions 1, 2 and 3 select Sft web pay,
 * WeChat and recharge card. With no choice made, confirm uses Alipay's PayTask.
 */
package com.garvobex.onesdk.yd.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.ui.BtWebViewLayout;
import com.garvobex.onesdk.yd.pay.activity.PayActivity;
import com.garvobex.onesdk.yd.pay.activity.SftWebPayActivity;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.js.SftJsObject;
import com.garvobex.onesdk.yd.pay.listener.OnPayResultListener;
import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest implements OnPayResultListener {
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private MainActivity game;

    @Override
    public void onSuccess(String msg) {
        results.add("success");
    }

    @Override
    public void onFail(String msg, int code) {
        results.add("fail:" + code);
    }

    @Before
    public void setUp() {
        TestSupport.server();
        PayTask.orders.clear();
        WXAPIFactory.sentRequests.clear();
        GameReportHelper.events.clear();
        game = TestSupport.startGame(new TestSupport.RecordingListener());
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    @Test
    public void payNeedsAMemberNotAGuest() {
        // With no login, btPay fails with -33 before any idle.
        btPay();
        assertEquals("[fail:-33]", results.toString());

        // userType 0 is a guest. Pay reports -39, shows a toast, and adds one layout loading the
        // guide-up page with isPay=true. It never requests pay channels.
        login(0);
        int layouts = TestSupport.webLayouts(game);
        btPay();
        TestSupport.idle();
        assertEquals("[fail:-33, fail:-39]", results.toString());
        assertEquals(layouts + 1, TestSupport.webLayouts(game));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The last decor child is the newest layout.
        BtWebViewLayout guide = (BtWebViewLayout) decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(shadowOf(guide.getSdkWebView()).getLastLoadedUrl().endsWith("/ydaccount/index/index?isPay=true#/page-guide-up"));
        assertEquals("游客账号无法进行支付，请升级账号", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.received("/ydpay/pay/getPayChannel").isEmpty());
    }

    @Test
    public void channelFormOpensAndBackCancelsAfterConfirm() {
        login(1);
        PayActivity pay = openPay();
        String request = TestSupport.received("/ydpay/pay/getPayChannel").get(0).body;
        // The channel request body is JSON, with the user id as a string and the game id as a
        // number.
        assertTrue(request, request.contains("\"userId\":\"u1\"") && request.contains("\"gameId\":100"));
        assertEquals(5, ((ListView) view(pay, "lvChannel")).getAdapter().getCount());
        // charge.money "650" is shown as 6.5, that is, divided by 100. The same order later goes
        // out as total_amount 6.50 and reports amount 6.
        assertEquals("6.5", text(pay, "tvMoney"));
        assertEquals("去支付宝支付", text(pay, "tvConfirm"));

        // Back, through the system or ivBack, only opens a tips dialog. Its cancel closes it with
        // no result. Its confirm reports -2 and finishes the activity.
        pay.onBackPressed();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(ResourceUtil.getId(pay, "tvCancel")).performClick();
        assertFalse(tips.isShowing());
        assertTrue(results.isEmpty());

        view(pay, "ivBack").performClick();
        assertTrue(tips.isShowing());
        tips.findViewById(ResourceUtil.getId(pay, "tvConfirm")).performClick();
        TestSupport.idle();
        assertEquals("[fail:-2]", results.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void rechargeCardIsCheckedThenRefusedByTheServer() {
        login(1);
        PayActivity pay = openPay();
        // Position 3 shows the card form. Confirm checks face value, operator, card number and
        // password in that order, toasts the first one missing, and sends no order.
        choose(pay, 3);
        assertEquals(View.VISIBLE, view(pay, "llCardCharge").getVisibility());
        assertEquals("请选择充值卡面值", confirmToast(pay));
        view(pay, "rlCardMoney").performClick();
        pick(0);
        assertEquals("10元", text(pay, "tvCardMoney"));
        assertEquals("请选择运营商", confirmToast(pay));
        view(pay, "rlCardType").performClick();
        pick(1);
        assertEquals("联通", text(pay, "tvCardType"));
        assertEquals("请先填写卡号", confirmToast(pay));
        ((EditText) view(pay, "edtCardNum")).setText("1234567890");
        assertEquals("请先填写卡密", confirmToast(pay));
        assertTrue(TestSupport.received("/ydpay/pay/addOrder").isEmpty());

        ((EditText) view(pay, "edtCardPass")).setText("9876");
        view(pay, "tvConfirm").performClick();
        TestSupport.idleUntil(() -> !results.isEmpty());
        String order = TestSupport.received("/ydpay/pay/addOrder").get(0).body;
        // Card orders use paymentId 4. appExt1 joins the operator, card number, password and face
        // value with underscores; the operator picked at index 1 is sent as 2, and the face value
        // is 10.
        assertTrue(order, order.contains("\"paymentId\":\"4\"") && order.contains("\"appExt1\":\"2_1234567890_9876_10\""));
        // The server refuses the card. The result is -36, a failure toast, and the activity
        // finishes.
        assertEquals("[fail:-36]", results.toString());
        TestSupport.idle();
        assertEquals("充值卡充值失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayUnpaidFailsAndPaidSucceeds() throws Exception {
        login(1);
        PayActivity pay = openPay();
        view(pay, "tvConfirm").performClick();
        // PayTask answers 6001 here. That status is posted to the return endpoint and pay fails
        // with -36. The test waits for both, since they happen off the main thread.
        TestSupport.idleUntil(() -> !results.isEmpty() && !TestSupport.received("/ydpay/return/aliapp").isEmpty());
        assertEquals("[fail:-36]", results.toString());
        // The order string is URL-encoded, so total_amount 6.50 appears percent-escaped.
        assertTrue(PayTask.orders.get(0), PayTask.orders.get(0).contains("total_amount%22%3A%226.50%22"));
        assertTrue(TestSupport.received("/ydpay/return/aliapp").get(0).body.contains("resultStatus=6001"));
        assertTrue(pay.isFinishing());
        // A failed purchase is still reported, with success=false and amount 6 for money 650.
        assertTrue(GameReportHelper.events.toString().contains("name=60钻石 id=60钻石 num=1 channel=onesdk currency=CNY success=false amount=6"));

        // nextAnswer is a private static field, set by reflection so that PayTask answers
        // resultStatus 9000. That status is reported as success.
        Field next = PayTask.class.getDeclaredField("nextAnswer");
        next.setAccessible(true);
        next.set(null, Collections.singletonMap("resultStatus", "9000"));
        pay = openPay();
        view(pay, "tvConfirm").performClick();
        TestSupport.idleUntil(() -> results.size() == 2 && TestSupport.received("/ydpay/return/aliapp").size() == 2);
        assertEquals("[fail:-36, success]", results.toString());
        assertTrue(TestSupport.received("/ydpay/return/aliapp").get(1).body.contains("resultStatus=9000"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatPayIsSentToWeChatAndItsReplyReported() throws Exception {
        login(1);
        PayActivity pay = openPay();
        choose(pay, 2);
        // Without the WeChat package, confirm only toasts and sends no order.
        assertEquals("手机未安装微信，无法进行微信支付", confirmToast(pay));
        assertTrue(TestSupport.received("/ydpay/pay/addOrder").isEmpty());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(pay.getPackageManager()).installPackage(weChat);
        view(pay, "tvConfirm").performClick();
        TestSupport.idleUntil(() -> !WXAPIFactory.sentRequests.isEmpty());
        PayReq req = (PayReq) WXAPIFactory.sentRequests.get(0);
        // The signed text is the PayReq fields in key-name order joined as a query string, with
        // the key appended. Its uppercase MD5 hex must equal req.sign.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=stub-wechat-api-key";
        assertEquals(md5(signed).toUpperCase(), req.sign);
        // No result is reported until WeChat replies.
        assertTrue(results.isEmpty());

        // A reply with command type 5 and errcode 0 reports success and finishes both the reply
        // and PayActivity. Errcode -2 at the second entry activity reports -35.
        Activity reply = Robolectric.buildActivity(com.jalsania.aobi.czs.wxapi.WXPayEntryActivity.class, wxReply(0)).setup().get();
        assertEquals("[success]", results.toString());
        assertTrue(reply.isFinishing());
        assertTrue(pay.isFinishing());

        reply = Robolectric.buildActivity(com.jalsania.aobi.czs.bt.wxapi.WXPayEntryActivity.class, wxReply(-2)).setup().get();
        assertEquals("[success, fail:-35]", results.toString());
        assertTrue(reply.isFinishing());
    }

    @Test
    public void shengFuTongWebPayPostsTheOrderAndReportsThePage() {
        login(1);
        PayActivity pay = openPay();
        choose(pay, 1);
        view(pay, "tvConfirm").performClick();
        // Position 1 starts SftWebPayActivity with the pay url and a post body carrying
        // orderAmount=6.50.
        TestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(SftWebPayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(GameServer.SFT_PAY_URL, web.getStringExtra("payurl"));
        assertTrue(web.getStringExtra("postdata").contains("orderAmount=6.50"));

        SftWebPayActivity page = sftPage(web);
        // transStatus 01 through sftJsCallback counts as success. sftJsPayfinish with 02 reports
        // -36.
        sftJs(page).sftJsCallback("{\"transStatus\":\"01\",\"orderNo\":\"YD1\"}");
        TestSupport.idle();
        assertEquals("[success]", results.toString());
        assertTrue(page.isFinishing());
        assertTrue(pay.isFinishing());

        page = sftPage(web);
        sftJs(page).sftJsPayfinish("02", "余额不足");
        TestSupport.idle();
        assertEquals("[success, fail:-36]", results.toString());

        page = sftPage(web);
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        // After a page start on the express/success URL and full progress, back reports success
        // and finishes.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, GameServer.SFT_PAY_URL + "/express/success|0", null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        page.onBackPressed();
        assertEquals("[success, fail:-36, success]", results.toString());
        assertTrue(page.isFinishing());

        ActivityController<SftWebPayActivity> failing = Robolectric.buildActivity(SftWebPayActivity.class, web).setup();
        page = failing.get();
        webView = find(page.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Links on the pay site load in the same WebView. Other hosts return true and go to an
        // outside ACTION_VIEW activity instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, GameServer.SFT_PAY_URL + "/card"));
        assertEquals(GameServer.SFT_PAY_URL + "/card", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/pay"));
        assertEquals(GameServer.SFT_PAY_URL + "/card", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://other.example/pay", shadowOf(page).getNextStartedActivity().getDataString());

        client.onPageStarted(webView, GameServer.SFT_PAY_URL, null);
        // A connect error during the load, followed by finish and full progress, reports -35 and
        // finishes the page. Destroying the activity also destroys its WebView.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", GameServer.SFT_PAY_URL);
        client.onPageFinished(webView, GameServer.SFT_PAY_URL);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("[success, fail:-36, success, fail:-35]", results.toString());
        assertTrue(page.isFinishing());
        failing.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    private void login(int userType) {
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        TestSupport.bridge(game).login("{\"jalsaniaId\":\"u1\",\"token\":\"t1\",\"userType\":" + userType + "}");
        TestSupport.idle();
    }

    private void btPay() {
        GameChargeData charge = new GameChargeData();
        charge.money = "650";
        charge.productName = "60钻石";
        // nanoTime keeps the partner order ids distinct when a test pays twice.
        charge.partnerOrderId = "P" + System.nanoTime();
        BtSdkManager.getInstance().btPay(charge, new Args(), this);
    }

    private PayActivity openPay() {
        btPay();
        // The PayActivity intent appears only after background work, so this waits for it rather
        // than idling once.
        TestSupport.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, String id) {
        // The resource name is resolved to an id through ResourceUtil, and the view is cast
        // unchecked to the caller's expected type.
        return (T) activity.findViewById(ResourceUtil.getId(activity, id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void choose(PayActivity pay, int position) {
        ((ListView) view(pay, "lvChannel")).performItemClick(null, position, position);
    }

    private static String confirmToast(PayActivity pay) {
        view(pay, "tvConfirm").performClick();
        TestSupport.idle();
        // If confirm shows no toast, this returns the previous toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Uses the GridView in the latest dialog, and picking an item must close that dialog.
        AdapterView<?> grid = find(dialog.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that checks the root first, then children in order. It returns the first
     * match, or null if none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static SftWebPayActivity sftPage(Intent web) {
        return Robolectric.buildActivity(SftWebPayActivity.class, web).setup().get();
    }

    private static SftJsObject sftJs(SftWebPayActivity page) {
        WebView webView = find(page.getWindow().getDecorView(), WebView.class);
        // The bridge object that the activity registered on its WebView under the name
        // sftjsobject.
        return (SftJsObject) shadowOf(webView).getJavascriptInterface("sftjsobject");
    }

    private static Intent wxReply(int errCode) {
        // A pay reply with command type 5 and only an error code is the shape both pay entry
        // activities are built with here.
        return new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // %032x pads the digest to 32 lowercase hex digits, and the WeChat check uppercases it
        // before comparing.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
