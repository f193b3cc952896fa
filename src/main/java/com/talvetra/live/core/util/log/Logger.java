/*
 * Static front end for android.util.Log in which several names share one level: logError and
 * logErrorMessage write Log.e, logWarning writes Log.w, and the three logVerbose variants write
 * Log.v. Overloads taking params build the message with String.format first, e.g. ("retry %d of
 * %d", 2, 5) gives "retry 2 of 5".
 */
package com.talvetra.live.core.util.log;

import android.util.Log;

public class Logger {

    /**
     * Both Throwable overloads only print the stack trace of cause to standard error; tag, message
     * and params are not written to Log.
     */
    public static void logError(String tag, Throwable cause) {
        cause.printStackTrace();
    }

    public static void logError(String tag, Throwable cause, String msg, Object... params) {
        cause.printStackTrace();
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * A placeholder that does not match its argument, such as %d with a String, makes
     * String.format throw before anything is logged.
     */
    public static void logError(String tag, String msg, Object... params) {
        Log.e(tag, String.format(msg, params));
    }

    public static void logErrorMessage(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logErrorMessage(String tag, String msg, Object... params) {
        Log.e(tag, String.format(msg, params));
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logWarning(String tag, String msg, Object... params) {
        Log.w(tag, String.format(msg, params));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logVerbose(String tag, String msg, Object... params) {
        Log.v(tag, String.format(msg, params));
    }

    public static void logVerboseMessage(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logVerboseMessage(String tag, String msg, Object... params) {
        Log.v(tag, String.format(msg, params));
    }

    public static void logVerboseDetail(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logVerboseDetail(String tag, String msg, Object... params) {
        Log.v(tag, String.format(msg, params));
    }
}
