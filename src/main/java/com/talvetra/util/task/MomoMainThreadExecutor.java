/*
 * Runs Runnables on the main thread through one Handler bound to the main Looper, which getHandler
 * creates on first use. The tagged variants wrap the Runnable in a Message whose obj is the tag,
 * so removeCallbacks and cancelAll can later find those messages by that tag. Runnables sent
 * through post or postAtFront carry no tag, and cancelAll does not remove them.
 */
package com.talvetra.util.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Momo添加一个新的线程封装类，主要是为了让外部能够根据接口自动对Task和Message打上tag，流程标记，方便调试。
 * <p>
 * <p>
 * 关于命名：
 * MomoMainThreadExecutor使用接口名加后缀的方式命令。
 * 1、postWithTag 表示强制要求通过tag标志作用任务，方便管理。
 * 2、postAtFront 表示此次post添加在队列的头部，会优先得到处理。
 */
public class MomoMainThreadExecutor {

    /**
     * Shared by every method. It stays null until getHandler first runs.
     */
    private static Handler handler;

    /**
     * 在主线程执行任务。
     *
     * @param runnable
     */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            getHandler().post(runnable);
        } else {
            throw new IllegalArgumentException("runnable is null");
        }
    }

    /**
     * 带有tag标志的发送。
     *
     * @param tag      Task的标志位
     * @param runnable
     */
    @Deprecated
    public static void postWithTag(Object tag, Runnable runnable) {
        // Message.obtain sets this Handler as the target and the runnable as the callback, so
        // dispatch runs the runnable while the tag rides in obj. Unlike the other entry points,
        // this one checks nothing for null.
        Message message = Message.obtain(getHandler(), runnable);

        message.obj = tag;

        getHandler().sendMessage(message);
    }

    /**
     * 在队列的头部插入，优先执行下一个任务
     *
     * @param runnable
     */
    public static void postAtFront(Runnable runnable) {
        if (runnable != null) {
            getHandler().postAtFrontOfQueue(runnable);
        } else {
            throw new IllegalArgumentException("runnable is null");
        }
    }

    /**
     * 延迟后调用回调。
     * 在使用该接口之前，请认真权衡是否有限制的必要性。
     *
     * @param tag       任务标记
     * @param runnable  回调
     * @param delayMill 延迟时间
     */
    public static void postDelayed(Object tag, Runnable runnable, long delayMill) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }

        // Zero or negative delays are refused, so 0 throws and a delayed post always waits at
        // least 1 ms.
        if (delayMill <= 0) {
            throw new IllegalArgumentException("delayMill <= 0");
        }

        Message message = Message.obtain(getHandler(), runnable);

        message.obj = tag;

        getHandler().sendMessageDelayed(message, delayMill);
    }

    /**
     * 取消带有tag标记的队列
     *
     * @param tag
     * @param runnable
     */
    public static void removeCallbacks(Object tag, Runnable runnable) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        if (runnable == null) {
            throw new IllegalArgumentException("runnable is null");
        }

        // Handler removes only pending messages whose callback is this runnable and whose obj is
        // this same tag object. The same runnable posted untagged or under another tag stays
        // queued.
        getHandler().removeCallbacks(runnable, tag);
    }

    /**
     * 取消所有带有tag标记的任务。
     *
     * @param tag
     */
    public static void cancelAll(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        // Drops every pending message and callback whose obj is this tag, whatever runnable it
        // holds.
        getHandler().removeCallbacksAndMessages(tag);
    }

    /**
     * 获取Handler
     * 不能直接使用，可以保证不是null
     *
     * @return
     */
    private static Handler getHandler() {
        // The unlocked check skips locking once the handler exists. The locked re-check keeps two
        // first callers from each building a handler.
        if (null == handler) {
            synchronized (MomoMainThreadExecutor.class) {
                if (null == handler) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return handler;
    }

}
