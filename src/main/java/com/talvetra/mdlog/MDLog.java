package com.talvetra.mdlog;

import android.util.Log;

/**
 * Tagged logcat logging with String.format messages. A Throwable given as the last argument is
 * logged with its stack trace.
 */
public class MDLog {

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args), throwableOf(args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args), throwableOf(args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args), throwableOf(args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args), throwableOf(args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args), throwableOf(args));
    }

    public static void printErrStackTrace(String tag, Throwable t, Object... messages) {
        String message = messages.length > 0 && messages[0] != null ? format(String.valueOf(messages[0]), subArgs(messages)) : "";
        Log.e(tag, message, t);
    }

    private static Object[] subArgs(Object[] messages) {
        Object[] args = new Object[messages.length - 1];
        System.arraycopy(messages, 1, args, 0, args.length);
        return args;
    }

    private static Throwable throwableOf(Object[] args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    private static String format(String format, Object[] args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
