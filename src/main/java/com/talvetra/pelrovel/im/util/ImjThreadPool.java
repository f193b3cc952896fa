/*
 * Provides lazily created ThreadPoolExecutor singletons for IM work, each sized by its own getter,
 * plus factories for unshared pools. Every pool uses an unbounded LinkedBlockingQueue and the
 * logging RejectedHandler unless a handler is passed in. The getters are synchronized on the class
 * and create their pool on first use. shutdownMessagePool and shutdownAll stop pools and null the
 * fields, so a later getter call builds a fresh pool.
 */
package com.talvetra.pelrovel.im.util;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImjThreadPool extends ThreadPoolExecutor {
    /**
     * With an unbounded queue, ThreadPoolExecutor starts threads beyond the core size only when
     * the queue refuses a task, which does not happen here, so the maximum is not reached:
     * newDefault runs at most 2 threads and getUploadPool at most 5. The 2-second keep-alive
     * applies only to threads above core, and core threads do not time out unless
     * allowCoreThreadTimeOut is enabled.
     */
    private static final int DEFAULT_CORE_SIZE = 2;
    private static final int DEFAULT_MAX_SIZE = 10;
    private static final int DEFAULT_KEEP_ALIVE = 2;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    
    private static ThreadPoolExecutor commonPool = null;
    private static ThreadPoolExecutor messagePool = null;
    private static ThreadPoolExecutor networkPool = null;
    private static ThreadPoolExecutor uploadPool = null;
    private static ThreadPoolExecutor heavyPool = null;
    private static ThreadPoolExecutor singlePool = null;
    private static ThreadPoolExecutor dualPool = null;
    private static ExecutorService cpuPool = null;
    private static ThreadPoolExecutor singleBackupPool = null;
    private static ThreadPoolExecutor backgroundPool = null;


    private ImjThreadPool() {
        // Private, so within this class only newDefault reaches it.
        super(DEFAULT_CORE_SIZE, DEFAULT_MAX_SIZE, DEFAULT_KEEP_ALIVE, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(), new RejectedHandler());
    }

    public ImjThreadPool(int corePoolSize, int maximumPoolSize) {
        super(corePoolSize, maximumPoolSize, DEFAULT_KEEP_ALIVE, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(), new RejectedHandler());
    }

    public ImjThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(), new RejectedHandler());
    }

    /**
     * The caller's handler replaces RejectedHandler, while the queue stays unbounded.
     */
    public ImjThreadPool(int corePoolSize, int maximumPoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, DEFAULT_KEEP_ALIVE, KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(), handler);
    }
    
    public static ThreadPoolExecutor newDefault() {
        return new ImjThreadPool();
    }
    
    public static synchronized ThreadPoolExecutor getCommonPool() {
        if (commonPool == null) {
            commonPool = new ImjThreadPool(10, 10, DEFAULT_KEEP_ALIVE);
        }
        return commonPool;
    }
    
    public static synchronized ThreadPoolExecutor getNetworkPool() {
        if (networkPool == null) {
            networkPool = new ImjThreadPool(10, 10, DEFAULT_KEEP_ALIVE);
        }
        return networkPool;
    }
    
    public static synchronized ThreadPoolExecutor getMessagePool() {
        if (messagePool == null) {
            messagePool = new ImjThreadPool(3, 3, DEFAULT_KEEP_ALIVE);
        }
        return messagePool;
    }
    
    public static synchronized ThreadPoolExecutor getUploadPool() {
        if (uploadPool == null) {
            uploadPool = new ImjThreadPool(5, 10, DEFAULT_KEEP_ALIVE);
        }
        return uploadPool;
    }
    
    public static void shutdownMessagePool() {
        if (messagePool != null) {
            try {
                // shutdownNow interrupts running tasks and drops queued ones; exceptions are
                // ignored, and the field is nulled so getMessagePool builds a new pool.
                messagePool.shutdownNow();
            } catch (Exception e) {
            }
            messagePool = null;
        }
    }
    
    public static synchronized ThreadPoolExecutor getHeavyPool() {
        if (heavyPool == null) {
            heavyPool = new ImjThreadPool(4, 10, DEFAULT_KEEP_ALIVE);
        }
        return heavyPool;
    }
    
    /**
     * 单线程任务池
     */
    public static synchronized ThreadPoolExecutor getSinglePool() {
        if (singlePool == null) {
            singlePool = new ImjThreadPool(1, 1, DEFAULT_KEEP_ALIVE);
        }
        return singlePool;
    }

    /**
     * Each call returns a new pool that no field keeps, so only the caller can shut it down.
     */
    public static ThreadPoolExecutor newSinglePool() {
        return new ImjThreadPool(1, 1, DEFAULT_KEEP_ALIVE);
    }

    /**
     * 双线程线程池
     */
    public static synchronized ThreadPoolExecutor getDualPool() {
        if (dualPool == null) {
            dualPool = new ImjThreadPool(2, 2, DEFAULT_KEEP_ALIVE);
        }
        return dualPool;
    }

    /**
     * 线程数等于 CPU 核数的线程池
     */
    public static synchronized ExecutorService getCpuPool() {
        if (cpuPool == null) {
            // The processor count is read once, on the first call, so 8 processors give a fixed
            // pool of 8 threads.
            int cpuNum = Runtime.getRuntime().availableProcessors();
            cpuPool = new ImjThreadPool(cpuNum, cpuNum, DEFAULT_KEEP_ALIVE);
        }
        return cpuPool;
    }

    public static synchronized ThreadPoolExecutor getSingleBackupPool() {
        if (singleBackupPool == null) {
            singleBackupPool = new ImjThreadPool(1, 1, DEFAULT_KEEP_ALIVE);
        }
        return singleBackupPool;
    }

    public static synchronized ThreadPoolExecutor getBackgroundPool() {
        if (backgroundPool == null) {
            backgroundPool = new ImjThreadPool(3, 3, DEFAULT_KEEP_ALIVE);
        }
        return backgroundPool;
    }
    
    /**
     * Because the queues are unbounded, tasks are in practice rejected only after a pool has shut
     * down. This handler logs and drops the task without throwing, so execute returns normally and
     * the task never runs.
     */
    private static class RejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            // A new logger is created for each rejected task.
            Log4Android logger = new Log4Android(this);
            logger.info("rejectedExecution, 一个线程被取消, " + "");
        }
    }
    
    /**
     * Each pool is stopped and its field nulled on its own, inside its own try, so an exception
     * from one pool does not stop the others.
     */
    public static void shutdownAll() {
        if (singleBackupPool != null) {
            try {
                singleBackupPool.shutdownNow();
            } catch (Exception e) {
            }
            singleBackupPool = null;
        }
        if (backgroundPool != null) {
            try {
                backgroundPool.shutdownNow();
            } catch (Exception e) {
            }
            backgroundPool = null;
        }
        if (commonPool != null) {
            try {
                commonPool.shutdownNow();
            } catch (Exception e) {
            }
            commonPool = null;
        }
        if (networkPool != null) {
            try {
                networkPool.shutdownNow();
            } catch (Exception e) {
            }
            networkPool = null;
        }
        if (messagePool != null) {
            try {
                messagePool.shutdownNow();
            } catch (Exception e) {
            }
            messagePool = null;
        }
        if (uploadPool != null) {
            try {
                uploadPool.shutdownNow();
            } catch (Exception e) {
            }
            uploadPool = null;
        }
        if (heavyPool != null) {
            try {
                // This pool uses shutdown rather than shutdownNow, so running and queued heavy
                // tasks still complete while new submissions are rejected.
                heavyPool.shutdown();
            } catch (Exception e) {
            }
            heavyPool = null;
        }
    }
}
