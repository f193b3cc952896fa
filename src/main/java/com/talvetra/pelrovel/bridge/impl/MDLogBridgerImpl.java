/*
 * Forwards each logging call to android.util.Log at the matching priority: f and e both go to
 * Log.e, and the varargs overloads build their text with String.format before logging. blockError
 * and event do nothing. printAll splits a long message into pieces of at most MAX_LENGTH
 * characters and writes each piece as its own Log.e entry. No state is kept between calls.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.annotation.SuppressLint;
import android.util.Log;

import com.talvetra.pelrovel.bridge.MDLogBridger;

@SuppressLint(value = {"all"})
public class MDLogBridgerImpl implements MDLogBridger {
    @Override
    public void blockError(String blockName) {
    }

    @Override
    public void event(String eventId, String des, String action, String action2, String action3) {
    }

    @Override
    public void printErrStackTrace(String tag, Throwable t) {
        // String.valueOf turns a null message into the text "null", so a throwable without a
        // message still logs a line. Only the message is written, not the stack frames.
        Log.e(tag, String.valueOf(t.getMessage()));
    }

    @Override
    public void f(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void printErrStackTrace(String tag, Throwable t, String msg, Object... params) {
        // The throwable's message is appended right after the formatted text with no separator. A
        // format string that does not match params makes String.format throw before anything is
        // logged.
        Log.e(tag, String.format(msg, params) + t.getMessage());
    }

    @Override
    public void f(String tag, String msg, Object... params) {
        Log.e(tag, String.format(msg, params));
    }

    @Override
    public void e(String tag, String msg, Object... params) {
        Log.e(tag, String.format(msg, params));
    }

    @Override
    public void w(String tag, String msg, Object... params) {
        Log.w(tag, String.format(msg, params));
    }

    @Override
    public void i(String tag, String msg, Object... params) {
        Log.i(tag, String.format(msg, params));
    }

    @Override
    public void d(String tag, String msg, Object... params) {
        Log.d(tag, String.format(msg, params));
    }

    @Override
    public void v(String tag, String msg, Object... params) {
        Log.v(tag, String.format(msg, params));
    }

    // Longest piece, in characters, that printAll hands to a single Log.e call.
    private static final int MAX_LENGTH = 3072;

    public void printAll(String tag, String msg) {
        // A null or empty tag or message logs nothing.
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        int segmentSize = MAX_LENGTH;
        long length = msg.length();
        String logContent;
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            logContent = msg;
            Log.e(tag, logContent);
        } else {
            // Worked example: a 7000-character message logs characters 0–3071, then 3072–6143, and
            // after the loop the remaining 856. A message of exactly 3072 characters takes the
            // single-call branch.
            while (msg.length() > segmentSize) {// 循环分段打印日志
                logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            Log.e(tag, msg);// 打印剩余日志
        }
    }
}
