package com.talvetra.referee;

import android.util.Log;

/**
 * The referee's log under a tag.
 */
public class RefereeLogger {

    private final String tag;

    public RefereeLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }
}
