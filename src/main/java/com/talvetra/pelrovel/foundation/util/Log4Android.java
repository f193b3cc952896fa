package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.util.Log;

/**
 * Log helper of the SDK: static tag/message calls go to android.util.Log; the instance form
 * (getInstance/getDefault) logs exceptions.
 */
public class Log4Android {

    private static final String DEFAULT_TAG = "Pelrovel";
    private static final Log4Android instance = new Log4Android();
    private static boolean enabled = true;

    private String tag = DEFAULT_TAG;

    public Log4Android() {
    }

    public Log4Android(String tag) {
        this.tag = tag;
    }

    /**
     * Tagged with the owner's class name.
     */
    public Log4Android(Object owner) {
        this.tag = owner != null ? owner.getClass().getSimpleName() : DEFAULT_TAG;
    }

    public static void init(Context context) {
        enabled = true;
    }

    public static Log4Android getInstance() {
        return instance;
    }

    public static Log4Android getDefault() {
        return instance;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void log(Object msg) {
        if (msg instanceof Throwable) {
            error(msg);
        } else {
            log(tag, String.valueOf(msg));
        }
    }

    public void info(Object msg) {
        info(tag, String.valueOf(msg));
    }

    public void debug(Object msg) {
        log(tag, String.valueOf(msg));
    }

    public void print(Object msg) {
        log(tag, String.valueOf(msg));
    }

    public void warn(Object msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs a Throwable with its stack trace, anything else as text.
     */
    public void error(Object msg) {
        if (!enabled || msg == null) {
            return;
        }
        if (msg instanceof Throwable) {
            Log.e(tag, "", (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void error(String msg, Throwable e) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }

    public void logError(Throwable e) {
        error(e);
    }

    public void logException(Throwable e) {
        error(e);
    }
}
