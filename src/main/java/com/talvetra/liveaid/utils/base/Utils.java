package com.talvetra.liveaid.utils.base;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application context for the other utils.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        throw new NullPointerException("u should init first");
    }
}
