package com.jalsania.aobi.czs;

import android.content.ContentUris;
import android.graphics.ImageDecoder;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvobex.onesdk.yd.BtSdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Matches what save() rebuilds from Unity's last message: gameObject, method and a JSON body
     * whose ResultValue is filled in by String.format.
     */
    private static final String RESULT = "AoUnityStarter HandleNative {\"msgkey\":\"SavePhotoFuncKey\",\"ResultValue\":\"%s\"}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final TestSupport.RecordingListener listener = new TestSupport.RecordingListener();

    @Before
    public void setUp() {
        // sentMessages is static and would otherwise still hold the previous test's messages, so
        // save() could read a stale last entry.
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    @Test
    public void startShowsTheGameAndFetchesTheChannelDefine() {
        TestSupport.server();
        MainActivity game = TestSupport.startGame(listener);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(game, UnityPlayer.currentActivity);
        assertTrue(content.getChildAt(1) instanceof WebView);
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The define arrives through HTTP replies handed back on the main looper, so the looper is
        // pumped until it is set, failing after ten seconds.
        TestSupport.idleUntil(() -> BtSdkManager.getInstance().getAppChannelDefine() != null);
        assertEquals(10001, BtSdkManager.getInstance().getAppChannelDefine().oneId);
        // Exactly one request per endpoint is expected; a retry or a second start would raise
        // these counts.
        assertEquals(1, TestSupport.received("/oneserver/common/acitivation").size());
        assertEquals(1, TestSupport.received("/oneserver/common/getAppChannelDefine").size());
    }

    @Test
    public void lifecycleReachesUnityAndBackRunsTheExitFlow() {
        TestSupport.server();
        // Built with the controller rather than startGame, so the test can drive pause and resume
        // itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        UnityPlayer player = (UnityPlayer) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        controller.pause();
        assertEquals(UnityPlayer.STATE_PAUSED, player.getState());
        controller.resume();
        assertEquals(UnityPlayer.STATE_RUNNING, player.getState());

        BtSdkManager.getInstance().setBtSdkListener(listener);
        game.onBackPressed();
        // Back must reach the listener as a single onExit with state 0.
        assertEquals("[exit:0]", listener.calls.toString());

        TestSupport.RecordingListener again = new TestSupport.RecordingListener();
        BtSdkManager.getInstance().setBtSdkListener(again);
        // A full back key press, down then up, must also give exactly one onExit, not one per
        // event, and the activity must not be finishing afterwards.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[exit:0]", again.calls.toString());
        assertFalse(game.isFinishing());
    }

    /** Robolectric's legacy graphics lack ImageDecoder's file entry of SDK 34+: read it as a stream. */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        /**
         * From SDK 34 the decoder opens files through this native entry; the shadow reroutes it to
         * the stream overload, reading the descriptor through a 16 KiB buffer.
         */
        @Implementation(minSdk = 34)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source src) throws IOException {
            return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
        }
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void savedImageIsReportedToUnity() throws Exception {
        TestSupport.server();
        MainActivity game = TestSupport.startGame(listener);
        File png = temp.newFile("shot.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Bytes the app writes to the gallery entry with row id 1 are collected in gallery instead
        // of a real file.
        shadowOf(game.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);

        assertEquals(String.format(RESULT, "SAVE_PICTURE_SUCC"), save(game, png.getPath()));
        // The stored image starts with FF D8, the JPEG start marker, so the PNG is written out as
        // JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(gallery.toByteArray(), 2));
        // A path with no file must give the failure result rather than an exception.
        assertEquals(String.format(RESULT, "SAVE_PICTURE_FAIL"), save(game, temp.getRoot() + "/missing.png"));
    }

    /** The message Unity got for the save, "gameObject method message". */
    private static String save(MainActivity game, String path) {
        game.SaveImageToGallery(path);
        // Relies on the save sending its result to Unity before SaveImageToGallery returns.
        return String.join(" ", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
    }
}
