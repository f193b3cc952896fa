package com.talvetra.mmhttp.utils;

import android.util.Log;

/**
 * The http client's log, written while debugging is on.
 */
public class Log4Http {

    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        Log4Http.debug = debug;
    }

    public static void d(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
