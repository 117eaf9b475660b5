package com.jalsania.aobi.czs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: the host's part only. Starts the server stand-in, lets Robolectric create
 * FrameApplication from the manifest, launches PermissionHelperActivity as the launcher does and
 * prints what the screen then shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        GameServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(PermissionHelperActivity.class, launch).setup().get();
        // Drains work posted to the main thread during setup, so any dialog or activity start it
        // queued exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        System.out.println("==== " + launcher.getString(R.string.app_name) + " ====");
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[" + shadowOf(dialog).getTitle() + "]");
            System.out.println(shadowOf(dialog).getMessage());
            // Buttons print in negative, neutral, positive order; hidden ones and ones with empty
            // labels are skipped.
            for (int which : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getVisibility() == Button.VISIBLE && button.getText().length() > 0) {
                    System.out.println("  ( " + button.getText() + " )");
                }
            }
        } else if (started != null) {
            System.out.println("started " + started.getComponent().getClassName());
        } else {
            System.out.println("nothing shown");
        }
        // start() is called again only to get the server handle for stop().
        GameServer.start().stop();
    }
}
