/*
 * Runs and schedules Runnables on the Android main thread through one shared Handler bound to the
 * main Looper. runOnMainThread runs work inline when already on the main thread and posts it
 * otherwise; the post methods always queue, optionally tagged or delayed, and cancelAll clears the
 * queue.
 */
package com.talvetra.live.core.util.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 在主线程运行任务的助手类
 */
public class HoneyMainThreadExecutor {

    private static HoneyMainThreadExecutor instance = new HoneyMainThreadExecutor();
    private Handler mainHandler;

    private HoneyMainThreadExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HoneyMainThreadExecutor getInstance() {
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            // On the main thread the runnable runs synchronously, and an exception it throws is
            // caught and dropped below.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        } catch (Exception e) {
        }

    }

    public void postOnMainThread(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }

        getHandler().post(runnable);
    }

    public void postWithTag(Object tag, Runnable runnable) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }

        // The tag becomes the Handler token, and uptimeMillis() means run as soon as the queue
        // reaches it.
        getHandler().postAtTime(runnable, tag, SystemClock.uptimeMillis());
    }

    public void cancelAll() {
        // A null token removes every pending callback and message on this Handler, tagged or not.
        getHandler().removeCallbacksAndMessages(null);
    }

    public void postDelayedWithTag(Object tag, Runnable runnable, long delayMill) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        if (delayMill <= 0) {
            throw new IllegalArgumentException("delayMill <= 0");
        }

        // Example: delayMill 500 schedules the runnable at the current uptime plus 500 ms; a zero
        // or negative delay throws instead.
        getHandler().postAtTime(runnable, tag, SystemClock.uptimeMillis() + delayMill);
    }

    private Handler getHandler() {
        if (mainHandler == null) {
            synchronized (HoneyMainThreadExecutor.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }

}
