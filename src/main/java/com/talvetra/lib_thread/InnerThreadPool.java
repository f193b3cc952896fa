/*
 * Thread pool of three core threads with an unbounded queue. Because the queue never fills, extra
 * tasks wait rather than starting threads up to the maximum of five.
 */
package com.talvetra.lib_thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InnerThreadPool extends ThreadPoolExecutor {
    /**
     * 核心线程池数量
     */
    private static final int CORE_POOL_SIZE = 3;
    /**
     * 最大线程池数量
     */
    private static final int MAX_POOL_SIZE = 5;

    public InnerThreadPool() {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
