/*
 * Starts each task at once: SynchronousQueue keeps nothing waiting, so when no thread is idle a
 * new one is made, and threads above five exit after 60 idle seconds.
 */
package com.talvetra.live.core.util.thread;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 需要立即执行任务的线程池
 */
public class TvRightNowThreadPool extends ThreadPoolExecutor {

    private static final int CORE_SIZE = 5;
    private static final int MAX_SIZE = Integer.MAX_VALUE;

    public TvRightNowThreadPool() {
        super(CORE_SIZE, MAX_SIZE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }
}
