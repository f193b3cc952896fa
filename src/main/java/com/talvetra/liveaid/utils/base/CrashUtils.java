package com.talvetra.liveaid.utils.base;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes uncaught exceptions to the app's files dir (crash/) and hands them on to the default
 * handler.
 */
public final class CrashUtils {

    private static final CrashUtils INSTANCE = new CrashUtils();

    private boolean initialized;

    private CrashUtils() {
    }

    public static CrashUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                save(thread, throwable);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private void save(Thread thread, Throwable throwable) {
        File dir = new File(Utils.getContext().getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
            pw.println(TimeUtils.getNowString() + " thread: " + thread.getName());
            throwable.printStackTrace(pw);
        } catch (Exception e) {
            Log.e("CrashUtils", "save crash failed", e);
        }
    }
}
