/*
 * Checks the JSON bodies GetDataImpl posts to TestSupport's stub server and that the parsed
 * replies reach the OkHttpCallBack passed in. Starting the game sends the activation and
 * channel-definition requests, and the session, order, role and user-info calls are then made
 * directly. assertSent checks that each recorded body contains a JSON pattern, and Reply keeps the
 * result and the done flag that idleUntil polls. The second test points the one-server URL at a
 * closed port to get onFailure.
 */
package com.garvobex.onesdk.frame.task;

import android.app.Application;
import android.os.Bundle;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.OrderRespData;
import com.garvobex.onesdk.frame.eneity.nettask.RoleUploadRespData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsania.aobi.czs.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameServerCallsTest {

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    @Test
    public void serverGetsTheGamesDataAndRepliesReachTheCallbacks() {
        TestSupport.server();
        TestSupport.startGame(new TestSupport.RecordingListener());
        // The two start-up requests run independently, so the wait covers both the stored
        // definition and the activation post.
        TestSupport.idleUntil(() -> BtSdkManager.getInstance().getAppChannelDefine() != null
                && TestSupport.received("/oneserver/common/acitivation").size() == 1);
        assertEquals(10001, BtSdkManager.getInstance().getAppChannelDefine().oneId);
        // Both start-up bodies carry platformIdSecond 105 next to the oneId.
        assertSent("/oneserver/common/acitivation", 0, "{oneId:10001,platformIdSecond:105}");
        assertSent("/oneserver/common/getAppChannelDefine", 0, "{oneId:10001,platformIdSecond:105}");

        GetDataImpl server = GetDataImpl.getInstance(RuntimeEnvironment.getApplication());
        // This value is sent as deviceProperties.otherSdkVersion in the session body.
        server.setPlatformVersion("unity-2021.3");
        AppChannelDefine define = new AppChannelDefine();
        define.oneId = 10001;
        SdkLoginCallBack login = new SdkLoginCallBack();
        login.token = "tok1";
        login.userId = "u1";
        Args args = new Args();
        args.arg1 = "a1";
        Reply<SessionRespData> session = new Reply<>();
        server.getBtSession(define, login, args, session);
        GameChargeData game = new GameChargeData();
        game.partnerOrderId = "P1";
        OneUserInfo user = new OneUserInfo();
        user.oneId = 10001;
        Reply<OrderRespData> order = new Reply<>();
        // The second argument is sent as chargeData.paymentId.
        server.getBtOrderInfo(new ChargeData(game, "1", null, null), user, args, order);
        Reply<RoleUploadRespData> role = new Reply<>();
        server.uploadRoleInfo("u1", "r1", "Hero", role);
        Reply<CommonResult> upload = new Reply<>();
        // Sent as platformUserType 1, realNameInfo with realName true, adult false and age 2, and
        // playerDuration 300, as the assert below shows.
        server.uploadUserInfo("u1", 1, true, false, 2, 300, upload);
        // All four callbacks must be done before the second upload, so that upload's body is
        // surely the second one recorded on its path.
        TestSupport.idleUntil(() -> session.done && order.done && role.done && upload.done);
        // With the third argument false, this body has no realNameInfo member at all.
        server.uploadUserInfo("u2", 1, false, true, 3, 60, new Reply<CommonResult>());
        TestSupport.idleUntil(() -> TestSupport.received("/oneserver/user/userinfo/upload").size() == 2);

        assertSent("/oneserver/login/getSession", 0, "{token:'tok1',userId:'u1',oneId:10001,platformIdSecond:105,"
                + "extArgs:{arg1:'a1'},deviceProperties:{otherSdkVersion:'unity-2021.3'}}");
        assertEquals("u1 10001", session.got.userInfo.userId + " " + session.got.userInfo.oneId);
        assertSent("/oneserver/pay/addOrder", 0, "{oneId:10001,chargeData:{partnerOrderId:'P1',paymentId:'1'}}");
        assertEquals("P1", order.got.orderInfo.partnerOrderId);
        // Here oneId is sent as the string '10001', and the check tells it apart from a number.
        assertSent("/oneserver/risk/roleUpload", 0, "{oneId:'10001',userId:'u1',roleId:'r1',roleName:'Hero'}");
        assertEquals(200, role.got.result.getResultCode());
        assertSent("/oneserver/user/userinfo/upload", 0, "{platformId:1,gameId:100,platformUserType:1,"
                + "platformUserId:'u1',playerDuration:300,realNameInfo:{realName:true,adult:false,age:2}}");
        assertEquals(200, upload.got.getResultCode());
        assertFalse(assertSent("/oneserver/user/userinfo/upload", 1, "{platformUserId:'u2'}").has("realNameInfo"));
    }

    @Test
    public void unreachableServerGivesOnFailure() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String url = meta.getString("bt_one_server_url");
        // Nothing listens on port 1 of the loopback address, so the connection fails.
        meta.putString("bt_one_server_url", "http://127.0.0.1:1/oneserver");
        try {
            Reply<RoleUploadRespData> unreachable = new Reply<>();
            GetDataImpl.getInstance(app).uploadRoleInfo("u1", "r1", "Hero", unreachable);
            TestSupport.idleUntil(() -> unreachable.done);
            assertTrue(unreachable.failed);
        } finally {
            // Restored in finally, so a failing assertion does not leave the URL pointed at the
            // closed port.
            meta.putString("bt_one_server_url", url);
        }
    }

    /** The index-th body sent to path, checked to hold the expected members (of nested objects too). */
    private static JsonObject assertSent(String path, int index, String expected) {
        // The index-th body received on path, parsed as a JSON object.
        JsonObject body = JsonParser.parseString(TestSupport.received(path).get(index).body).getAsJsonObject();
        assertHas(JsonParser.parseString(expected).getAsJsonObject(), body);
        return body;
    }

    private static void assertHas(JsonObject expected, JsonObject actual) {
        for (Map.Entry<String, JsonElement> e : expected.entrySet()) {
            JsonElement got = actual.get(e.getKey());
            // Descends only when both sides are objects, so members of actual that expected does
            // not name are ignored at every depth; for example, extArgs may hold more keys than
            // arg1.
            if (e.getValue().isJsonObject() && got != null && got.isJsonObject()) {
                assertHas(e.getValue().getAsJsonObject(), got.getAsJsonObject());
            } else {
                // Otherwise whole values are compared with Gson equality: a missing member is null
                // and fails, and the string "10001" does not equal the number 10001.
                assertEquals(e.getKey(), e.getValue(), got);
            }
        }
    }

    private static class Reply<T> implements OkHttpCallBack<T> {
        /**
         * Volatile because the callbacks may run on a different thread from the one polling done.
         */
        volatile T got;
        volatile boolean failed;
        volatile boolean done;

        @Override
        public void onResponse(T t) {
            got = t;
            // done is written after got, so once the polling thread sees done it also sees the
            // reply.
            done = true;
        }

        @Override
        public void onFailure() {
            failed = true;
            done = true;
        }
    }
}
