package com.jalsania.aobi.czs;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.js.JsBtObject;
import com.garvobex.onesdk.yd.account.listener.BtSdkListener;
import com.garvobex.onesdk.yd.account.ui.BtWebViewLayout;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.GameServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh start of the app's singletons for each test (Robolectric keeps
 * statics between tests, a real process would not), the server stand-in, waiting for replies that
 * come back through the main looper, and the game as MainActivity starts it.
 */
public final class TestSupport {

    private static final String[] STATEFUL = {
            "com.garvobex.crash.library.BtCrashManager",
            "com.garvobex.toutiao.sdk.BtToutiaoSDKManager",
            "com.garvobex.onesdk.frame.eneity.base.DeviceProperties",
            "com.garvobex.onesdk.frame.task.GetDataImpl",
            "com.garvobex.onesdk.common.ui.BtAlertDialog",
            "com.garvobex.onesdk.common.thread.ThreadProxy",
            "com.garvobex.onesdk.common.utils.ContextUtil2",
            "com.garvobex.onesdk.common.utils.DebugUtil",
            "com.garvobex.onesdk.common.utils.FileUtil",
            "com.garvobex.onesdk.common.utils.HostUtil",
            "com.garvobex.onesdk.common.utils.KeyBoardUtil",
            "com.garvobex.onesdk.common.utils.ManifestUtil",
            "com.garvobex.onesdk.common.utils.OkHttpUtil",
            "com.garvobex.onesdk.common.utils.ScreenUtil",
            "com.garvobex.onesdk.yd.BtSdkManager",
            "com.garvobex.onesdk.yd.pay.task.GetDataImpl",
            "com.garvobex.onesdk.yd.account.eneity.DeviceProperties",
            "com.garvobex.onesdk.yd.account.task.GetDataImpl",
            "com.garvobex.onesdk.yd.account.manager.UserCenterManage",
            "com.garvobex.onesdk.yd.account.manager.ThirdPartLoginManager",
            "com.garvobex.onesdk.yd.account.utils.AccountDbUtil",
            "com.garvobex.onesdk.manager.BtOneSDKManager",
            "com.garvobex.onesdk.track.SaTrackManager",
            "com.garvobex.onesdk.tencentad.GDTManger",
            "com.jalsania.notice.NoticeBoardWrap",
            "com.garvobex.onesdk.frame.application.FrameApplication",
    };

    private TestSupport() {
    }

    /**
     * Clears the singletons and statics the app keeps, as a new process would have them. Call it
     * after each test: Robolectric creates the next test's FrameApplication before its @Before.
     */
    public static void resetApp() {
        settleReplies();
        try {
            for (String name : STATEFUL) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the replies still on their way reach this test: after the reset they would land in the
     * next test's start, before its game exists.
     */
    private static void settleReplies() {
        try {
            Field instance = OkHttpUtil.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object http = instance.get(null);
            if (http == null) {
                return;
            }
            Field client = OkHttpUtil.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(http)).dispatcher();
            idleUntil(() -> dispatcher.runningCallsCount() == 0);
            idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The running server stand-in, with its record emptied. */
    public static GameServer server() {
        GameServer server = GameServer.start();
        server.clear();
        return server;
    }

    /** What the server received under that path. */
    public static List<GameServer.Received> received(String path) {
        List<GameServer.Received> found = new ArrayList<>();
        for (GameServer.Received r : GameServer.start().received()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity as PermissionHelperActivity does and sets a recording BtSdkListener. */
    public static MainActivity startGame(RecordingListener listener) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BtSdkManager.getInstance().setBtSdkListener(listener);
        return activity;
    }

    /** The web layouts laid over the activity, oldest first. */
    public static List<BtWebViewLayout> layouts(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<BtWebViewLayout> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof BtWebViewLayout) {
                found.add((BtWebViewLayout) decor.getChildAt(i));
            }
        }
        return found;
    }

    /** The JS bridge object of the web layout last laid over the activity. */
    public static JsBtObject bridge(Activity activity) {
        List<BtWebViewLayout> open = layouts(activity);
        return open.isEmpty() ? null : page(open.get(open.size() - 1));
    }

    /** The JS bridge object that the layout registered on its web view. */
    public static JsBtObject page(BtWebViewLayout layout) {
        return (JsBtObject) shadowOf(layout.getSdkWebView()).getJavascriptInterface("jsbtobject");
    }

    /** Counts the web layouts laid over the activity. */
    public static int webLayouts(Activity activity) {
        return layouts(activity).size();
    }

    /**
     * An APK file: entry bytes, then (with a channel map) an APK Signing Block holding a signature
     * pair and the channel map pair that channel packaging writes, then an empty central directory.
     */
    public static String channelApk(String channelMap) throws IOException {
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
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.copyOf(apk.array(), apk.position()));
        return file.getPath();
    }

    /** Keeps each BtSdkListener call as "name:state", and the last logged-in user. */
    public static class RecordingListener implements BtSdkListener {
        public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        public BtUserInfo user;

        @Override
        public void onInit(int state) {
            calls.add("init:" + state);
        }

        @Override
        public void onLogout(int state) {
            calls.add("logout:" + state);
        }

        @Override
        public void onLogin(BtUserInfo userInfo, int state) {
            user = userInfo;
            calls.add("login:" + state);
        }

        @Override
        public void onPay(int state) {
            calls.add("pay:" + state);
        }

        @Override
        public void onExit(int state) {
            calls.add("exit:" + state);
        }
    }
}
