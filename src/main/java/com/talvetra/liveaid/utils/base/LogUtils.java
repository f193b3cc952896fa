package com.talvetra.liveaid.utils.base;

import android.util.Log;

/**
 * Logcat logging, switched and tagged through getConfig().
 */
public final class LogUtils {

    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void log(String message) {
        log(CONFIG.globalTag, message);
    }

    public static void log(String tag, String message) {
        if (!CONFIG.logSwitch || !CONFIG.consoleSwitch || !CONFIG.isLoggable(Log.DEBUG)) {
            return;
        }
        Log.d(tag == null ? CONFIG.globalTag : tag, String.valueOf(message));
    }

    public static class Config {

        private boolean logSwitch = true;
        private boolean consoleSwitch = true;
        private char logFilter = 'v';
        private String globalTag = "LogUtils";

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        /**
         * One of v, d, i, w, e: the lowest level written.
         */
        public Config setLogFilter(char logFilter) {
            this.logFilter = logFilter;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public void apply() {
            // The settings take effect when set; apply marks the end of the chain.
        }

        private boolean isLoggable(int level) {
            return level >= "vdiwe".indexOf(logFilter) + Log.VERBOSE;
        }
    }
}
