/*
 * Wakes every two seconds and calls notifyAll on a shared monitor, so every thread blocked in
 * await resumes once per tick; WidgetSocket and WidgetStream each call await at the top of their
 * loop. A waiter only receives a tick if it is already inside wait when notifyAll runs. One
 * instance is created lazily through getInstance.
 */
package com.talvetra.liveaid.foundation.thread;

import com.talvetra.liveaid.utils.L;

/**
 * Desc   恒定频率 心跳通知
 */
public class WidgetMaker extends CloseableThread {
    private static WidgetMaker instance = null;

    /**
     * Monitor shared by run and await; wait and notify must be called while holding it.
     */
    Object lock = new Object();    // 訊號
    private boolean running = false;

    private WidgetMaker() {
        super();
        L.logWithTime("创建部件创造器");
    }

    public static WidgetMaker getInstance() {
        if (instance == null) {
            synchronized (WidgetMaker.class) {
                if (instance == null) {
                    instance = new WidgetMaker();
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void start() {
        L.logWithTime("开启部件创造器");
        super.start();
    }

    @Override
    public void run() {
        try {
            // Closing interrupts the sleep, and the catch below ends run.
            while (!interrupted) {
                sleep(2000L);
                synchronized (lock) {
                    // 到了时间通知 业务线程开始处理任务
                    lock.notifyAll();
                }
            }
        } catch (InterruptedException ignored) {
        }
    }

    // 阻塞业务线程 阻塞内部会 重新获取互斥锁
    public void await() {
        // wait releases the monitor while blocked; an interrupt of the waiting thread is
        // swallowed, so the caller must check its own stop flag.
        synchronized (lock) {
            try {
                // 阻塞业务线程 等待通知
                lock.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    public void close() {
        closeAndWait();
    }
}
