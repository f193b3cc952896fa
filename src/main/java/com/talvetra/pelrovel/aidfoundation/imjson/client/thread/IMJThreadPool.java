/*
 * Keeps a set of lazily built, process-wide thread pools, each an instance of this
 * ThreadPoolExecutor subclass with an unbounded LinkedBlockingQueue and a handler that only logs
 * rejected tasks. The synchronized getters build a pool on first use and return that same instance
 * until a shutdown method sets the field back to null; the next getter call then builds a fresh
 * pool. newDefaultPool and newSinglePool return a new, unshared pool on every call, and nothing
 * here ever shuts those down. Because the queue never fills, a pool only ever runs its core number
 * of threads, so a maximum above the core adds no threads.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.thread;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IMJThreadPool extends ThreadPoolExecutor {
    /**
     * CORE_POOL_SIZE shapes only the pool from newDefaultPool; MAX_POOL_SIZE also sizes the
     * primary and secondary pools.
     */
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_SECONDS = 2;
    /**
     * The keep-alive time covers only threads above the core count, and the unbounded queue keeps
     * such threads from starting.
     */
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * Each static pool field stays null until its getter first runs, and goes back to null when a
     * shutdown method clears it.
     */
    private static ThreadPoolExecutor primaryPool = null;
    private static ThreadPoolExecutor secondaryPool = null;
    private static ThreadPoolExecutor threePool = null;
    private static ThreadPoolExecutor fivePool = null;
    private static ThreadPoolExecutor fourPool = null;
    private static ThreadPoolExecutor singlePool = null;
    private static ThreadPoolExecutor twoPool = null;
    private static ExecutorService cpuPool = null;
    private static ThreadPoolExecutor singleExtraPool = null;
    private static ThreadPoolExecutor threeExtraPool = null;

    /**
     * Logs one line per rejected task and drops the task, so execute() returns normally instead of
     * throwing as the default AbortPolicy would; with an unbounded queue, a task is in practice
     * rejected only after its pool has been shut down.
     */
    private static class RejectedHandler implements RejectedExecutionHandler {
        RejectedHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            new Log4Android(this).log((Object) ("rejectedExecution, 一个线程被取消, " + ""));
        }
    }

    private IMJThreadPool() {
        // Two core threads and a maximum of ten, which with the unbounded queue means two threads
        // run and every further task waits in the queue.
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, 2, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(), new RejectedHandler());
    }

    public IMJThreadPool(int corePoolSize, int maxPoolSize) {
        super(corePoolSize, maxPoolSize, 2, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(), new RejectedHandler());
    }

    public IMJThreadPool(int corePoolSize, int maxPoolSize, int keepAliveSeconds) {
        super(corePoolSize, maxPoolSize, keepAliveSeconds, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(), new RejectedHandler());
    }

    /**
     * This is the only constructor where rejected tasks go to the caller's handler instead of
     * being logged and dropped.
     */
    public IMJThreadPool(int corePoolSize, int maxPoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, maxPoolSize, 2, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(), handler);
    }

    public static ThreadPoolExecutor newDefaultPool() {
        return new IMJThreadPool();
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    /**
     * Synchronized so that two threads calling it at the same moment on first use get one shared
     * pool; core equal to maximum makes this a fixed pool of ten threads.
     */
    public static synchronized ThreadPoolExecutor getPrimaryPool() {
        if (primaryPool == null) {
            primaryPool = new IMJThreadPool(MAX_POOL_SIZE, MAX_POOL_SIZE);
        }
        return primaryPool;
    }

    /**
     * Same shape as the primary pool but a separate instance, so tasks sent here do not wait
     * behind tasks queued in the primary pool.
     */
    public static synchronized ThreadPoolExecutor getSecondaryPool() {
        if (secondaryPool == null) {
            secondaryPool = new IMJThreadPool(MAX_POOL_SIZE, MAX_POOL_SIZE);
        }
        return secondaryPool;
    }

    public static synchronized ThreadPoolExecutor getThreePool() {
        if (threePool == null) {
            threePool = new IMJThreadPool(3, 3);
        }
        return threePool;
    }

    public static synchronized ThreadPoolExecutor getFivePool() {
        if (fivePool == null) {
            // Core 5 and maximum 10: threads six to ten would start only if the queue were full,
            // so in practice five threads run.
            fivePool = new IMJThreadPool(5, 10);
        }
        return fivePool;
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones; an exception it throws, such
     * as a SecurityException, is swallowed so the field is still reset and getThreePool builds a
     * new pool next time.
     */
    public static void shutdownThreePool() {
        if (threePool != null) {
            try {
                threePool.shutdownNow();
            } catch (Exception e) {
            }
            threePool = null;
        }
    }

    public static synchronized ThreadPoolExecutor getFourPool() {
        if (fourPool == null) {
            fourPool = new IMJThreadPool(4, 10);
        }
        return fourPool;
    }

    public static synchronized ThreadPoolExecutor getSinglePool() {
        if (singlePool == null) {
            singlePool = new IMJThreadPool(1, 1);
        }
        return singlePool;
    }

    /**
     * Unlike getSinglePool, each call makes a new one-thread pool, so tasks run one after another
     * only among those sent to that pool.
     */
    public static ThreadPoolExecutor newSinglePool() {
        return new IMJThreadPool(1, 1);
    }

    public static synchronized ThreadPoolExecutor getTwoPool() {
        if (twoPool == null) {
            twoPool = new IMJThreadPool(2, 2);
        }
        return twoPool;
    }

    public static synchronized ExecutorService getCpuPool() {
        if (cpuPool == null) {
            // Sized once from the processor count at the first call, e.g. 8 processors give a
            // fixed pool of 8 threads; later changes in that count do not resize it.
            int c = Runtime.getRuntime().availableProcessors();
            cpuPool = new IMJThreadPool(c, c);
        }
        return cpuPool;
    }

    public static synchronized ThreadPoolExecutor getSingleExtraPool() {
        if (singleExtraPool == null) {
            singleExtraPool = new IMJThreadPool(1, 1);
        }
        return singleExtraPool;
    }

    public static synchronized ThreadPoolExecutor getThreeExtraPool() {
        if (threeExtraPool == null) {
            threeExtraPool = new IMJThreadPool(3, 3);
        }
        return threeExtraPool;
    }

    /**
     * Stops the extra, three-extra, primary, secondary, three, five and four pools in that order
     * and nulls each field, so its getter builds a new pool when next called.
     */
    public static void shutdownAllPools() {
        if (singleExtraPool != null) {
            try {
                singleExtraPool.shutdownNow();
            } catch (Exception e) {
            }
            singleExtraPool = null;
        }
        if (threeExtraPool != null) {
            try {
                threeExtraPool.shutdownNow();
            } catch (Exception e2) {
            }
            threeExtraPool = null;
        }
        if (primaryPool != null) {
            try {
                primaryPool.shutdownNow();
            } catch (Exception e3) {
            }
            primaryPool = null;
        }
        if (secondaryPool != null) {
            try {
                secondaryPool.shutdownNow();
            } catch (Exception e4) {
            }
            secondaryPool = null;
        }
        if (threePool != null) {
            try {
                threePool.shutdownNow();
            } catch (Exception e5) {
            }
            threePool = null;
        }
        if (fivePool != null) {
            try {
                fivePool.shutdownNow();
            } catch (Exception e6) {
            }
            fivePool = null;
        }
        if (fourPool != null) {
            try {
                // Here shutdown() is used rather than shutdownNow, so tasks already queued on this
                // pool still run while new tasks are rejected.
                fourPool.shutdown();
            } catch (Exception e7) {
            }
            fourPool = null;
        }
    }
}
