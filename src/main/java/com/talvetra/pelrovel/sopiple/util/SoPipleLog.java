package com.talvetra.pelrovel.sopiple.util;

import android.util.Log;

/**
 * 一点点log,用于调试
 *
 */

public class SoPipleLog {

    /**
     * 打印debug日志
     * @param tag 标签
     * @param logInfo 日志
     */
    public static void logDebug(String tag, String logInfo){
        // Prefixing every tag with "SoPiple-" lets one logcat filter catch all output from this
        // module.
        Log.d("SoPiple-" + tag, logInfo);
    }

    /**
     * 打印debug日志
     * @param tag 标签
     * @param logInfo 日志
     */
    public static void logDebugTagged(String tag, String logInfo){
        Log.d("SoPiple-" + tag, logInfo);
    }
}
