package com.talvetra.baseutil;

import android.util.Log;

/**
 * Media debug logging; written only while Pragma.DEBUG is on.
 */
public class DebugLog {

    public static void d(String tag, String msg) {
        if (Pragma.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (Pragma.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void b(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
