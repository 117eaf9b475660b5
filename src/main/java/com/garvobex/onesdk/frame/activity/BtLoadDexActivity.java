/*
 * Loading screen that FrameApplication.waitForLoad starts below Lollipop while the main process
 * waits. It runs in its own process (":mini"), installs MultiDex on a worker thread, then writes
 * FLAG_LOAD_FINISH as true, which ends the main process's wait, and closes itself.
 */
package com.garvobex.onesdk.frame.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garvobex.onesdk.common.utils.FileUtil;

public class BtLoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Plain placeholder: a dark screen with a spinner in the middle.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ProgressBar progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setContentView(root);

        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The main process polls this flag and continues once it reads true.
                        FileUtil.writeBooleanConfigToFile(BtLoadDexActivity.this, "FLAG_LOAD_FINISH", true);
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while loading.
    }
}
