/*
 * ThreadPoolExecutor subclass with named threads, an unbounded FIFO queue and a rejection handler
 * that logs tasks and drops them. It also provides lazily created shared pools. Each static getter
 * builds its pool on first call under the class lock and returns that same instance until
 * shutdownAll or shutdownHttpImage clears the field; the next call then builds a new pool. create
 * and createSingle return new pools that the caller owns.
 */
package com.talvetra.pelrovel.foundation.thread;

import android.support.annotation.NonNull;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PelrovelThreadPool extends ThreadPoolExecutor {

    /**
     * Every constructor uses an unbounded LinkedBlockingQueue, which never refuses a task. A pool
     * therefore adds threads only up to its core size, and the core size sets how many tasks run
     * at once.
     */
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 10;
    /**
     * Idle threads above the core count end after this many seconds; core threads are kept.
     */
    private static final int KEEP_ALIVE_SECONDS = 2;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    private static ThreadPoolExecutor globalPool = null;
    private static ThreadPoolExecutor extraPool = null;
    static PelrovelThreadPool globalSinglePool = null;
    private static ThreadPoolExecutor audioAnimatorPool = null;
    private static ThreadPoolExecutor httpImagePool = null;

    private PelrovelThreadPool(String poolName) {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, KEEP_ALIVE_UNIT,
                new LinkedBlockingQueue<Runnable>(),
                new RejectedHandler());
        applyThreadName(poolName);
    }

    public PelrovelThreadPool(String poolName, int corePoolSize,
                            int maximumPoolSize) {
        super(corePoolSize, maximumPoolSize, KEEP_ALIVE_SECONDS,
                KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(),
                new RejectedHandler());
        applyThreadName(poolName);
    }

    public PelrovelThreadPool(String poolName, int corePoolSize,
                            int maximumPoolSize, int keepAliveSeconds) {
        super(corePoolSize, maximumPoolSize, keepAliveSeconds,
                KEEP_ALIVE_UNIT, new LinkedBlockingQueue<Runnable>(),
                new RejectedHandler());
        applyThreadName(poolName);
    }

    public PelrovelThreadPool(String poolName, int corePoolSize, int maximumPoolSize, RejectedExecutionHandler rejectedExecutionHandler) {
        super(corePoolSize, maximumPoolSize, KEEP_ALIVE_SECONDS, KEEP_ALIVE_UNIT,
                new LinkedBlockingQueue<Runnable>(),
                rejectedExecutionHandler);

        applyThreadName(poolName);
    }

    /**
     * Threads are created only as tasks arrive, so installing the factory after super() still
     * names all of them. Names count from 1 in each pool, for example Global-pool-thread-1,
     * Global-pool-thread-2.
     */
    private void applyThreadName(final String poolName) {

        setThreadFactory(new ThreadFactory() {

            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                String name = poolName + "-pool-thread-" + threadNumber.getAndIncrement();
                return new Thread(r, name);
            }
        });
    }

    public static ThreadPoolExecutor create(String poolName, int corePoolSize,
                                            int maximumPoolSize) {
        return new PelrovelThreadPool(poolName, corePoolSize, maximumPoolSize);
    }

    public static synchronized ThreadPoolExecutor getGlobal() {
        if (globalPool == null) {
            globalPool = new PelrovelThreadPool("Global", 3, 10);
        }
        return globalPool;
    }

    /**
     * The global pool; getExecutor returns it too.
     */
    public static ThreadPoolExecutor getInstance() {
        return getGlobal();
    }

    public static ThreadPoolExecutor getExecutor() {
        return getGlobal();
    }

    public static synchronized ThreadPoolExecutor getGlobalSingle() {
        if (globalSinglePool == null) {
            globalSinglePool = new PelrovelThreadPool("GlobalSingle", 1, 1);
        }
        return globalSinglePool;
    }

    /**
     * Each call makes a new single-thread pool, so its tasks run one at a time in submission
     * order; the caller must shut it down.
     */
    public static ThreadPoolExecutor createSingle(String threadName) {
        return new PelrovelThreadPool(threadName, 1, 1);
    }

    public static synchronized ThreadPoolExecutor getAudioAnimator() {
        if (audioAnimatorPool == null) {
            audioAnimatorPool = new PelrovelThreadPool("AudioAnimator", 2, 9);
        }
        return audioAnimatorPool;
    }

    /**
     * The global pool gets shutdownNow, which interrupts running tasks and drops queued ones. The
     * others get shutdown, which lets queued tasks finish. The HttpImage pool is handled only by
     * shutdownHttpImage.
     */
    public static void shutdownAll() {
        if (globalPool != null) {
            try {

                globalPool.shutdownNow();
            } catch (Exception e) {
            }
            // With the field cleared, the next getGlobal call builds a fresh pool.
            globalPool = null;
        }

        if (extraPool != null) {
            try {

                extraPool.shutdown();
            } catch (Exception e) {
            }
            extraPool = null;
        }

        if (audioAnimatorPool != null) {
            try {
                audioAnimatorPool.shutdown();
            } catch (Exception e) {
            }
            audioAnimatorPool = null;
        }

        if (globalSinglePool != null) {
            try {
                globalSinglePool.shutdown();
            } catch (Exception e) {
            }
            globalSinglePool = null;
        }
    }

    public static synchronized ThreadPoolExecutor getHttpImage() {
        if (httpImagePool == null) {
            httpImagePool = new PelrovelThreadPool("HttpImage", 2, 2);
        }
        return httpImagePool;
    }

    public static void shutdownHttpImage() {
        if (httpImagePool != null) {
            try {
                // shutdownNow interrupts running image tasks and leaves the queued ones unrun.
                httpImagePool.shutdownNow();
            } catch (Exception e) {
            }
            httpImagePool = null;
        }
    }

    /**
     * Used by all but the last constructor. Tasks submitted after shutdown are rejected; this
     * handler logs and discards them, so execute does not throw RejectedExecutionException.
     */
    private static class RejectedHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            String activeCount = "";
            Log4Android logger = new Log4Android(this);
            logger.info((Object) ("rejectedExecution, 一个线程被取消, " + activeCount));
        }

    }
}
