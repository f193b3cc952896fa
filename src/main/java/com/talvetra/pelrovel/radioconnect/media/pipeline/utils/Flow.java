/*
 * Singleton logger that tags each message by level and prefixes it with the caller's simple class
 * name before passing it to PelrovelLog. log(Class, String) logs at the normal level and trace at
 * the flow level.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.utils;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;

public class Flow {

    private static Flow instance = new Flow();

    public static Flow getInstance() {
        return instance;
    }

    public void logNormal(Class clz, String msg) {
        // A null class gives an empty name, so the message goes out with no prefix.
        log("Pipeline_Normal", clz != null ? clz.getSimpleName() : "", msg);
    }

    public void logFlow(Class clz, String msg) {
        log("Pipeline_Flow", clz != null ? clz.getSimpleName() : "", msg);
    }

    public void log(Class clz, String msg) {
        logNormal(clz, msg);
    }

    public void logDetail(Class clz, String msg) {
        log("Pipeline_Detail", clz != null ? clz.getSimpleName() : "", msg);
    }

    public void trace(Class clz, String msg) {
        logFlow(clz, msg);
    }

    public void logClassLevel(Class clz, String msg, int level) {
        // Example: level 2 logs under the tag Pipeline_Level2.
        log("Pipeline_Level" + level, clz != null ? clz.getSimpleName() : "", msg);
    }

    public void log(String tag, String clzName, String msg) {
        if (!TextUtils.isEmpty(clzName)) {
            // Example: class name RadioInput and message x give RadioInput->x.
            msg = clzName + "->" + msg;
        }
        PelrovelLog.log(tag, msg);
    }
}
