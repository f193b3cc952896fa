package com.talvetra.baseutil;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context for code that has no other way to reach one.
 */
public class ContextHolder {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static void init(Context context) {
        setContext(context);
    }

    public static void setContext(Context context) {
        ContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
