package com.talvetra.mmutil.log;

import android.util.Log;

/**
 * The shared logcat logger of the libraries; a() is the same instance as getInstance().
 */
public class Log4Android {

    private static final String TAG = "Log4Android";
    private static final Log4Android INSTANCE = new Log4Android();

    public static Log4Android getInstance() {
        return INSTANCE;
    }

    public static Log4Android a() {
        return INSTANCE;
    }

    public void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void debug(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void error(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public void log(Object msg) {
        debug(msg);
    }

    public void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void logError(Throwable t) {
        error(t);
    }

    public void logException(Throwable t) {
        error(t);
    }

    public void logThrowable(Throwable t) {
        error(t);
    }

    public void a(Object msg) {
        error(msg);
    }

    public void a(String tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.e(tag, "", (Throwable) msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void b(String tag, String msg) {
        Log.i(tag, msg);
    }
}
