/*
 * Writes a report for every uncaught exception (time, SDK version, device, stack trace) to
 * files/crash/crash-<millis>.log, then passes the exception on to the handler that was installed
 * before.
 */
package com.garvobex.crash.library;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Singleton that installs the crash handler; the sdkVersion line of a report shows whatever
 * setOneSDKVersion last stored, or the text "null" if it was never called.
 */
public class BtCrashManager {
    private static BtCrashManager instance;

    private String oneSDKVersion;

    private BtCrashManager() {
    }

    public static BtCrashManager getInstance() {
        if (instance == null) {
            instance = new BtCrashManager();
        }
        return instance;
    }

    public void setOneSDKVersion(String oneSDKVersion) {
        this.oneSDKVersion = oneSDKVersion;
    }

    public void init(Context context) {
        final File crashDir = new File(context.getFilesDir(), "crash");
        // The handler installed before init is captured so the report is written first and the
        // crash still reaches it afterwards; if there was none, only the report is written.
        // Calling init again wraps the handler from the first call, so each crash is then written
        // once per call.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeReport(crashDir, thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private void writeReport(File crashDir, Thread thread, Throwable throwable) {
        // One timestamp feeds both the file name and the time line, so they match; FileWriter
        // opens without append, so an existing file of the same name is replaced.
        long now = System.currentTimeMillis();
        // The mkdirs result is ignored: if the folder cannot be made, the FileWriter constructor
        // throws IOException, which the catch below logs.
        crashDir.mkdirs();
        File file = new File(crashDir, "crash-" + now + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file));
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
            writer.println("sdkVersion: " + oneSDKVersion);
            writer.println("model: " + Build.MODEL);
            writer.println("android: " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            writer.println();
            // The full trace, with its causes, goes after a blank line that separates it from the
            // header lines.
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("BtOneSDK", "crash report not written: " + e.getMessage());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
