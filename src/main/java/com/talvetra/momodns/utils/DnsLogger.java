package com.talvetra.momodns.utils;

import android.util.Log;

/**
 * The DNS service's log, written while Utils.logEnabled is on.
 */
public class DnsLogger {

    private static final String TAG = "momodns";

    public static void log(String message) {
        if (Utils.logEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void logError(String message, Throwable t) {
        if (Utils.logEnabled) {
            Log.e(TAG, message, t);
        }
    }

    public static void logException(Throwable t) {
        logError("", t);
    }

    public static void a(Throwable t) {
        logException(t);
    }
}
