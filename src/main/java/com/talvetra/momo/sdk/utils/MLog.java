package com.talvetra.momo.sdk.utils;

import android.util.Log;

/**
 * The share SDK's log: f writes a failed check, while debugging is on.
 */
public class MLog {

    private static final String TAG = "MomoSDK";
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        MLog.debug = debug;
    }

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void f(String message) {
        if (debug) {
            Log.w(TAG, message);
        }
    }
}
