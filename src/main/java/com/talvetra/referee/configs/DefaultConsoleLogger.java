package com.talvetra.referee.configs;

import android.util.Log;

public class DefaultConsoleLogger implements IConsoleLogger {

    @Override
    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
