package com.talvetra.moment.util;

import android.util.Log;

/**
 * Log output of the recorder code.
 */
public class Log4Cam {
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
