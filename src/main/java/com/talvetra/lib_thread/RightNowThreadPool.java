/*
 * A SynchronousQueue holds no tasks, so each task goes to an idle thread or starts a new one, with
 * no upper limit. Threads beyond five end after 60 idle seconds.
 */
package com.talvetra.lib_thread;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RightNowThreadPool extends ThreadPoolExecutor {
    /**
     * 核心线程池数量
     */
    private static final int CORE_POOL_SIZE = 5;
    /**
     * 最大线程池数量
     */
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;

    public RightNowThreadPool() {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }
}
