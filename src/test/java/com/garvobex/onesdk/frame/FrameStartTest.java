/*
 * Checks what the application's start leaves behind under Robolectric: ContextUtil2 holds the
 * application, GDTAction has recorded an init call, and an uncaught exception on any thread is
 * written to a report under files/crash and still handed to the handler that was the default
 * before the app started. A second test opens BtLoadDexActivity and checks that it stores
 * FLAG_LOAD_FINISH as true and finishes.
 */
package com.garvobex.onesdk.frame;

import android.app.Application;

import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.frame.activity.BtLoadDexActivity;
import com.jalsania.aobi.czs.TestSupport;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrameStartTest {
    /**
     * Static because the recording handler is installed once for the class and collects every
     * throwable that reaches it.
     */
    private static final List<Throwable> reachedPrevious = new ArrayList<>();
    private static Thread.UncaughtExceptionHandler original;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void installPreviousHandler() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Set before each test's FrameApplication is created, so the app's handler wraps this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reachedPrevious.add(e));
    }

    @AfterClass
    public static void restoreHandler() {
        // Puts back the handler found before the class ran, so later test classes do not record
        // into this list.
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    @Test
    public void startLeavesTheComponentsReady() throws Exception {
        assertSame(app, ContextUtil2.getInstance().getContext());
        // The latest recorded action is the init call made during start.
        assertEquals("init 1100000001 gdtsecretkey0000 105", GDTAction.actions.get(GDTAction.actions.size() - 1));

        RuntimeException crash = new RuntimeException("boom at start");
        // A separate thread, so the exception goes to the default uncaught handler instead of
        // failing the test thread.
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        // join waits until the handler chain has run before anything is checked.
        thread.join();
        assertTrue(reachedPrevious.contains(crash));
        File[] reports = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        assertTrue(report, report.contains("sdkVersion: 2.18.2") && report.contains("boom at start"));
    }

    @Test
    public void loadDexScreenSetsTheFinishFlagAndCloses() {
        // Written as false first, so the check below only passes if the screen itself stored true.
        FileUtil.writeBooleanConfigToFile(app, "FLAG_LOAD_FINISH", false);
        BtLoadDexActivity screen = Robolectric.buildActivity(BtLoadDexActivity.class).setup().get();
        TestSupport.idleUntil(screen::isFinishing);
        assertTrue(FileUtil.readBooleanConfigFromFile(app, "FLAG_LOAD_FINISH", false));
    }
}
