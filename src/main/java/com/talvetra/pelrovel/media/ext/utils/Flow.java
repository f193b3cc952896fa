/*
 * Writes log messages for pipeline classes through one shared instance that is created when the
 * class loads. The tagged methods prefix each message with the caller's simple class name via
 * logWithSource. The arrow and level methods build "a->b" strings and go through writeLog.
 */
package com.talvetra.pelrovel.media.ext.utils;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.dorviria.pipline.logger.PipelineLog;

/**
 * Process-wide logger. The Pipeline_* methods log through PelrovelLog under per-area tags; the arrow
 * and level methods go to PipelineLog under one fixed tag.
 */
public class Flow {
    private final int mode;
    private final int logLevel;
    public static final int TIMEOUT_MS = 1000;
    public static final int LEVEL_OFF = 0;
    public static final int LEVEL_ON = 1;

    public static final int CODE_ERROR_START = 100;
    public static final int CODE_ERROR_CONNECT = 101;
    public static final int CODE_ERROR_STREAM = 101;
    public static final int CODE_ERROR_OTHER = 101;


    public Flow() {
        this.logLevel = 2;
        this.mode = 0;
    }

    private static Flow INSTANCE = new Flow();

    public static Flow getInstance() {
        return INSTANCE;
    }

    public void logNormal(Class cls, String msg) {
        // A null class gives an empty source, so the message is logged without a prefix.
        logWithSource("Pipeline_Normal", cls != null ? cls.getSimpleName() : "", msg);
    }

    public void logInput(Class cls, String msg) {
        logWithSource("Pipeline_Input", cls != null ? cls.getSimpleName() : "", msg);
    }

    public void logSet(Class cls, String msg) {
        logWithSource("Pipeline_Set", cls != null ? cls.getSimpleName() : "", msg);
    }

    public void logFlow(Class cls, String msg) {
        logWithSource("Pipeline_Flow", cls != null ? cls.getSimpleName() : "", msg);
    }

    public void logGame(Class cls, String msg) {
        logWithSource("Pipeline_Game", cls != null ? cls.getSimpleName() : "", msg);
    }


    /**
     * The two-argument overload logs under Pipeline_Normal; the three-argument one takes the
     * fixed-tag path through logClassLevel.
     */
    public void log(Class cls, String msg) {
        logNormal(cls, msg);
    }

    public void log(Class cls, String msg, int level) {
        logClassLevel(cls, msg, level);
    }

    public void logConfig(Class cls, String msg) {
        // Shares the Pipeline_Set tag with logSet.
        logSet(cls, msg);
    }

    public void logState(Class cls, String msg) {
        logWithSource("Pipeline_State", cls != null ? cls.getSimpleName() : "", msg);
    }

    public void logMedia(String msg) {
        PelrovelLog.log("Pipeline_Media", msg);
    }


    public void logWithSource(String TAG, String source, String msg) {
        // For example, source "WeiLaPusher" and message "stop" are logged as "WeiLaPusher->stop".
        if (!TextUtils.isEmpty(source)) {
            msg = source + "->" + msg;
        }
        PelrovelLog.log(TAG, msg);
    }

    public void logArrow(String source, String targer) {
        writeLog(source + "->" + targer, 1);
    }

    public void logArrowLevel(String source, String target, int level) {
        writeLog(source + "->" + target, level);
    }

    public void logClassLevel(Class cls, String msg, int level) {
        // cls must not be null here, unlike the tagged methods, which accept null.
        writeLog(cls.getSimpleName() + "->" + msg, level);
    }

    private void writeLog(String msg, int level) {
        // The level only filters out negative values: -1 is dropped, while 0, 1 and 2 are all
        // written.
        if (level < 0) {
            return;
        }

        PipelineLog.a().a("bsl->FLOW", msg);
    }
}
