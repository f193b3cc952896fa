/*
 * Wraps Android logging under one fixed tag; both methods, including logError, drop every message
 * unless setDebug(true) was called.
 */
package com.dalvebex.tzopengame.utils;

import android.util.Log;

public class TZLog {

    public static boolean debug = false;
    private static final String TAG = "TZOpenGameSDK";

    public static void logDebug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }


    public static void logError(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    public static void setDebug(boolean debug) {
        TZLog.debug = debug;
    }

}
