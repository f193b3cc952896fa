/*
 * A single background thread that wakes every thread blocked in waitForTick about once a second.
 * It must be started before any waiter is woken. Its run method sleeps, then calls notifyAll on
 * the shared lock, and repeats until interrupted. shutdown interrupts and joins the thread, then
 * clears the singleton so the next getInstance builds a new one, because a finished thread cannot
 * be started again.
 */
package com.talvetra.pelrovel.gui.activities.playback.thread;

import com.talvetra.pelrovel.foundation.util.Log4Android;

/**
 * 小部件创造工厂
 * 用一个线程一直在循环,每秒唤醒所有等待者
 */
public class WidgetMaker extends Thread {
    private static final int TICK_INTERVAL_MS = 1000;

    private static WidgetMaker sInstance;
    private Log4Android logger = new Log4Android("llc");

    public static WidgetMaker getInstance() {
        if (sInstance == null) {
            synchronized (WidgetMaker.class) {
                if (sInstance == null) {
                    sInstance = new WidgetMaker();
                }
            }
        }
        return sInstance;
    }

    private Object lock = new Object();

    @Override
    public synchronized void start() {
        super.start();
    }

    private WidgetMaker() {
        // 初始化
        logger.debug("创建部件创造器");
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                sleep(TICK_INTERVAL_MS);
                // 未中断
                synchronized (lock) {
                    // 唤醒所有
                    lock.notifyAll();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * 阻塞等待下一次唤醒
     */
    public void waitForTick() {
        synchronized (lock) {
            try {
                // Returns at the next tick or when the calling thread is interrupted; the
                // interrupt is swallowed here.
                lock.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public void shutdown() {
        try {
            interrupt();
            join();
        } catch (InterruptedException e) {
        }
        sInstance = null;
    }
}
