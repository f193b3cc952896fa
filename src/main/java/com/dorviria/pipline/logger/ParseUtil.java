package com.dorviria.pipline.logger;

import android.util.Log;

/**
 * Reads the pipeline's error callbacks: what is the error group, extra its detail code.
 */
public class ParseUtil {

    /** The detail code when there is one, else the group. */
    public static int parseErrorCode(int what, int extra) {
        return extra != 0 ? extra : what;
    }

    /** Errors with a negative detail code are logged as errors, the others as warnings. */
    public static int getLogLevel(int what, int extra) {
        return extra < 0 ? Log.ERROR : Log.WARN;
    }
}
