package com.garvobex.onesdk.yd;

import com.garvobex.onesdk.yd.account.js.JsBtObject;
import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void pageLoginReachesTheGame() {
        BtSdkManager.getInstance().btInit();
        BtSdkManager.getInstance().btLogin();
        TestSupport.idle();
        JsBtObject page = TestSupport.bridge(game);
        page.login("{\"jalsaniaId\":\"u1\",\"token\":\"t1\",\"userType\":1}");
        TestSupport.idle();
        assertEquals("[init:0, login:0]", listener.calls.toString());
        assertEquals("u1", listener.user.jalsaniaId);
    }
}
