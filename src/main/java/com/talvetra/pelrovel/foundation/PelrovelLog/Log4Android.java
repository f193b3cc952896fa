package com.talvetra.pelrovel.foundation.PelrovelLog;

import android.util.Log;

/**
 * Logs exceptions through one shared instance.
 */
public class Log4Android {

    private static final Log4Android instance = new Log4Android();

    public static Log4Android getInstance() {
        return instance;
    }

    public void error(Throwable e) {
        if (e != null) {
            Log.e("Pelrovel", "", e);
        }
    }
}
