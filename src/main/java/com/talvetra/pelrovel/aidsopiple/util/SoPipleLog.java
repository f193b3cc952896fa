/*
 * Thin wrappers over android.util.Log that prefix each tag with "SoPiple-".
 */
package com.talvetra.pelrovel.aidsopiple.util;

import android.util.Log;

public class SoPipleLog {

    public static void d(String tag, String msg) {
        Log.d("SoPiple-" + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e("SoPiple-" + tag, msg);
    }

}
