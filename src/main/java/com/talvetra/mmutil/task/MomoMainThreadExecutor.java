package com.talvetra.mmutil.task;

import android.os.Handler;
import android.os.Looper;

public class MomoMainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
