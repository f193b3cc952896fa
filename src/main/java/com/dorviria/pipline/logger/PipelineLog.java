package com.dorviria.pipline.logger;

import android.util.Log;

/**
 * The pipeline's log: writes to logcat and hands each line to the log listener, if one is set.
 * a() and a(tag, msg) are the short names of getInstance() and log(tag, msg).
 */
public class PipelineLog {
    private static final PipelineLog INSTANCE = new PipelineLog();

    private volatile LogListener listener;

    public static PipelineLog getInstance() {
        return INSTANCE;
    }

    public static PipelineLog a() {
        return INSTANCE;
    }

    public void setLogListener(LogListener listener) {
        this.listener = listener;
    }

    public void a(String tag, String msg) {
        log(tag, msg);
    }

    public void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    private void write(int priority, String tag, String msg) {
        Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        LogListener l = listener;
        if (l != null) {
            l.onLog(tag + ": " + msg);
        }
    }
}
