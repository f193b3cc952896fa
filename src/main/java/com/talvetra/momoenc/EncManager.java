package com.talvetra.momoenc;

import android.content.Context;
import android.util.Log;

import com.talvetra.momoenc.config.IEnConfig;

/**
 * Holds the api encryption's context (a) and the app's configuration.
 */
public class EncManager {

    private static final String TAG = "momoenc";

    public static Context a;
    private static IEnConfig config;

    public static void init(Context context, IEnConfig enConfig) {
        a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = enConfig;
    }

    public static IEnConfig getConfig() {
        return config;
    }

    public static void handleException(Exception e) {
        Log.e(TAG, "api encryption failed", e);
    }
}
