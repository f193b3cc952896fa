package com.bribetix.utils;

import android.util.Log;

/**
 * Stand-in for the Weila link-mic SDK's PviewLog (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public class PviewLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
