/*
 * Drives PermissionHelperActivity, the gate that ends by starting MainActivity, through its
 * permission flows under Robolectric, with TestSupport's stub server collecting the analytics
 * posts. In the default mode it explains the storage permission and then the phone permission in
 * dialogs and requests each from the system. After a denial it offers the app settings screen or
 * leaving, and with btPermissionMode 1 it skips all of this. Each test checks the dialog texts,
 * the intents the gate started and the events posted to /sa/track.
 */
package com.garvobex.onesdk.frame.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.jalsania.aobi.czs.MainActivity;
import com.jalsania.aobi.czs.TestSupport;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperActivityTest {
    private static final String FILE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private final Application app = RuntimeEnvironment.getApplication();
    private PermissionHelperActivity gate;

    @Before
    public void setUp() {
        // Started before any launch so that the posts the gate makes are received and can be
        // counted.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.resetApp();
    }

    private static ActivityController<PermissionHelperActivity> gateController() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(PermissionHelperActivity.class, launch);
    }

    private void launch() {
        gate = gateController().setup().get();
    }

    /** The shown dialog's message and buttons, "message negative|positive". */
    private static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage() + " " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                + "|" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText();
    }

    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    /** The dialog's next button asks the system for the permission; the user answers. */
    private void nextAndAnswer(String permission, boolean granted) {
        click(AlertDialog.BUTTON_POSITIVE);
        // The positive button must have requested exactly this one permission.
        assertArrayEquals(new String[]{permission}, shadowOf(gate).getLastRequestedPermission().requestedPermissions);
        if (granted) {
            // Granted in the shadow app before the result is delivered, so a later permission
            // check agrees with the answer.
            shadowOf(app).grantPermissions(permission);
        }
        // Reuses the request code of that request; 0 and -1 are PackageManager.PERMISSION_GRANTED
        // and PERMISSION_DENIED.
        gate.onRequestPermissionsResult(shadowOf(gate).getLastRequestedPermission().requestCode,
                new String[]{permission}, new int[]{granted ? 0 : -1});
    }

    /** The next activity the gate started, past the system permission screens. */
    private IntentForResult started() {
        IntentForResult next;
        do {
            next = shadowOf(gate).getNextStartedActivityForResult();
        } while (next != null && String.valueOf(next.intent.getAction()).endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    private void assertGameStarted() {
        Intent game = started().intent;
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(gate.getPackageName(), game.getPackage());
        assertTrue(gate.isFinishing());
    }

    /** The analytics events the server got, once it has count of them. */
    private static String tracked(int count) {
        // Events are posted asynchronously, so the looper is idled until count of them have
        // arrived.
        TestSupport.idleUntil(() -> TestSupport.received("/sa/track").size() >= count);
        return TestSupport.received("/sa/track").toString();
    }

    @Test
    public void modeNoneStartsTheGameAtOnce() {
        // Mode 1 in meta-data makes the gate show no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("btPermissionMode", 1);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertGameStarted();
        String events = tracked(2);
        // Two events: 500779, and 500787 whose properties carry permissionHelperTime.
        assertTrue(events, events.contains("\"500779\"") && events.contains("\"500787\",\"properties\":{\"permissionHelperTime\""));
    }

    @Test
    public void bothGrantedThroughTheExplanationsStartsTheGame() {
        launch();
        assertTrue(dialog().contains("存储权限"));
        nextAndAnswer(FILE, true);
        // After the storage grant nothing has been started yet, and the phone explanation follows.
        assertNull(started());
        assertTrue(dialog().contains("电话权限"));
        nextAndAnswer(PHONE, true);
        assertGameStarted();
        // Starting the game records START_APP as the latest GDT action.
        assertEquals("START_APP", GDTAction.actions.get(GDTAction.actions.size() - 1));
        String events = tracked(4);
        assertTrue(events, events.contains("\"grantResult\":\"true\",\"permission\":\"" + PHONE) && events.contains("\"500787\""));
    }

    @Test
    public void denialLeadsToSettingsAndLeaving() {
        launch();
        nextAndAnswer(FILE, false);
        // After a denial, the dialog's negative button opens settings and its positive button
        // leaves.
        assertTrue(dialog().endsWith("去设置|离开游戏"));
        click(AlertDialog.BUTTON_NEGATIVE);
        IntentForResult settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + gate.getPackageName(), settings.intent.getDataString());

        // Coming back from settings with result 0 shows the storage explanation again.
        shadowOf(gate).receiveResult(settings.intent, 0, null);
        assertTrue(dialog().contains("存储权限"));
        nextAndAnswer(FILE, false);
        assertTrue(dialog().endsWith("去设置|离开游戏"));
        // Leaving finishes the gate without starting the game.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(gate.isFinishing());
        assertNull(started());
        assertTrue(tracked(3).contains("\"grantResult\":\"false\",\"permission\":\"" + FILE));
    }

    @Test
    public void resultsBeforeTheFirstResumeAreLeftToTheNewStrategy() {
        // Created and started but not resumed, so the results below arrive before the first
        // resume.
        ActivityController<PermissionHelperActivity> recreated = gateController().create().start();
        gate = recreated.get();
        shadowOf(app).grantPermissions(FILE, PHONE);
        // A permission result with request code 900 and an activity result arrive while both
        // permissions are already granted; once resume has run, the game has been started.
        gate.onRequestPermissionsResult(900, new String[]{PHONE}, new int[]{0});
        gate.onActivityResult(1, 0, null);
        recreated.resume();
        assertGameStarted();
    }
}
