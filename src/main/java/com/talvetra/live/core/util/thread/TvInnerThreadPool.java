/*
 * Three-thread pool whose unbounded LinkedBlockingQueue holds surplus tasks, so it does not grow
 * past CORE_SIZE toward MAX_SIZE.
 */
package com.talvetra.live.core.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * tv内部线程池
 */
public class TvInnerThreadPool extends ThreadPoolExecutor {
    private static final int CORE_SIZE = 3;
    private static final int MAX_SIZE = 5;

    public TvInnerThreadPool() {
        super(CORE_SIZE, MAX_SIZE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

}
