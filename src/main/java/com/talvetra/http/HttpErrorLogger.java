/*
 * Collects per-key text logs in memory while a global switch is on, so they can be dumped later as
 * one string. A caller starts a key's buffer with beginLog (or log), adds lines with appendLog,
 * drops the buffer with removeLog and reads every buffer with dumpLogs. While disabled, each
 * method does nothing, and dumpLogs returns an empty string. appendLog silently ignores keys that
 * were never begun.
 */
package com.talvetra.http;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpErrorLogger {
    private static ConcurrentHashMap<String, StringBuilder> logs = new ConcurrentHashMap<>();
    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void beginLog(String key) {
        if (!enabled) return;
        StringBuilder stringBuilder = logs.get(key);
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder("KEY:" + key).append("\n");
            // If another thread stored a buffer first, putIfAbsent keeps that one and this new
            // buffer is dropped.
            logs.putIfAbsent(key, stringBuilder);
        }
    }

    public static void appendLog(String key, String log) {
        if (!enabled) return;
        StringBuilder stringBuilder = logs.get(key);
        if (stringBuilder == null) return;
        // StringBuilder is not thread-safe, so appends and the dump lock the same buffer object.
        synchronized (stringBuilder) {
            stringBuilder.append(log).append("\n");
        }
    }

    /**
     * Begins the key's buffer if needed and appends the line.
     */
    public static void log(String key, String log) {
        beginLog(key);
        appendLog(key, log);
    }

    public static void removeLog(String key) {
        if (!enabled) return;
        logs.remove(key);
    }

    public static String dumpLogs() {
        if (!enabled) return "";
        Set<String> keys = logs.keySet();
        StringBuilder allLog = new StringBuilder();
        for (String key : keys) {
            StringBuilder stringBuilder = logs.get(key);
            if (stringBuilder == null) continue;
            synchronized (stringBuilder) {
                allLog.append("\n").append(stringBuilder.toString());
            }
        }
        allLog.append("\n\n");
        return allLog.toString();
    }
}
