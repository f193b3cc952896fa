/*
 * A ThreadPoolExecutor that also keeps a label. Every pool argument goes straight to the
 * superclass, and the name is stored afterwards and only read back through getName.
 */
package com.talvetra.util.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Momo创建一个新的线程池的封装类，带有名字。
 */
public class MomoThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Set once by the constructor and may be any string, including null.
     */
    private String name;


    public MomoThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<java.lang.Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
