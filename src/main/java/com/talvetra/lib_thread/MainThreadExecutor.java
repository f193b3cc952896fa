/*
 * Singleton wrapping a Handler on the main Looper for running work on the main thread.
 * runOnMainThread runs inline when already there, postInOrder always queues, and the tagged posts
 * attach a token. removeAll drops every pending callback and message.
 */
package com.talvetra.lib_thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MainThreadExecutor {

    private static MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private MainThreadExecutor() {

    }

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }


    private Handler handler = new Handler(Looper.getMainLooper());

    public void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            // On the main thread the runnable runs at once, ahead of anything already queued, and
            // any Exception it throws is swallowed below. Exceptions from posted runnables are not
            // caught here.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                runnable.run();
                return;
            }
            handler.post(runnable);
        } catch (Exception ignored) {
        }
    }

    /**
     * 使用此方法,任务会严格按照提交顺序执行
     */

    public void postInOrder(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        // Always posted, even from the main thread, so tasks run in the order they were posted.
        getHandler().post(runnable);
    }


    public void postTagged(Object tag, Runnable runnable) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        // postAtTime at the current uptime behaves like post but records tag as the token for
        // later removal.
        getHandler().postAtTime(runnable, tag, SystemClock.uptimeMillis());
    }

    public void removeAll() {
        getHandler().removeCallbacksAndMessages(null);
    }


    public void postDelayedTagged(Object tag, Runnable runnable, long delayMill) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }
        if (delayMill <= 0) {
            throw new IllegalArgumentException("delayMill <= 0");
        }
        // uptimeMillis stops during deep sleep, so that time does not count toward the delay.
        getHandler().postAtTime(runnable, tag, SystemClock.uptimeMillis() + delayMill);
    }

    private Handler getHandler() {
        if(handler == null){
            synchronized (MainThreadExecutor.class){
                if(handler == null){
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
