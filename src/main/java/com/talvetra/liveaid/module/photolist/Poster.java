package com.talvetra.liveaid.module.photolist;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread, e.g. from a scan or a web page callback.
 */
public class Poster {

    private static final Poster INSTANCE = new Poster();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Poster getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
