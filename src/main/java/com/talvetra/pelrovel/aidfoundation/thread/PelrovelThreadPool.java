/*
 * Holds lazily created static thread pools built from this ThreadPoolExecutor subclass, each with
 * an unbounded LinkedBlockingQueue and, unless a handler is passed in, a handler that only logs
 * rejected tasks. The synchronized getters create a pool on the first call and keep returning it
 * until shutdownThreePool or shutdownAllPools nulls its field; a later call then creates a new
 * one. The B-suffixed pools have the same sizes as their plain counterparts but are separate
 * instances with separate queues. Because the queue never fills, no pool grows past its core size.
 */
package com.talvetra.pelrovel.aidfoundation.thread;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PelrovelThreadPool extends ThreadPoolExecutor {
    /**
     * CORE_POOL_SIZE applies only to newDefaultPool, while MAX_POOL_SIZE is both core and maximum
     * for the primary and secondary pools.
     */
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_SECONDS = 2;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * Each static field is null until its getter first runs and is reset to null by the shutdown
     * methods.
     */
    private static ThreadPoolExecutor primaryPool = null;
    private static ThreadPoolExecutor secondaryPool = null;
    private static ThreadPoolExecutor threePool = null;
    private static ThreadPoolExecutor fivePool = null;
    private static ThreadPoolExecutor fourPool = null;
    private static ThreadPoolExecutor singlePool = null;
    private static ThreadPoolExecutor fivePoolB = null;
    private static ThreadPoolExecutor singlePoolB = null;
    private static ThreadPoolExecutor twoPool = null;
    private static ExecutorService cpuPool = null;
    private static ThreadPoolExecutor singleExtraPool = null;
    private static ThreadPoolExecutor threePoolB = null;

    /**
     * Logs and discards the rejected task without throwing; as the queue is unbounded, rejection
     * in practice happens only after shutdown.
     */
    private static class RejectedHandler implements RejectedExecutionHandler {
        RejectedHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            new Log4Android(this).log((Object) ("rejectedExecution, 一个线程被取消, " + ""));
        }
    }

    private PelrovelThreadPool() {
        // Two core threads with a maximum of ten; the unbounded queue means only the two core
        // threads ever run.
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, 2, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(), new RejectedHandler());
    }

    public PelrovelThreadPool(int corePoolSize, int maxPoolSize) {
        super(corePoolSize, maxPoolSize, 2, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(), new RejectedHandler());
    }

    public PelrovelThreadPool(int corePoolSize, int maxPoolSize, int keepAliveSeconds) {
        super(corePoolSize, maxPoolSize, keepAliveSeconds, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(), new RejectedHandler());
    }

    /**
     * The caller's handler replaces the logging one, so rejected tasks get whatever treatment that
     * handler gives them.
     */
    public PelrovelThreadPool(int corePoolSize, int maxPoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, maxPoolSize, 2, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(), handler);
    }

    public static ThreadPoolExecutor newDefaultPool() {
        return new PelrovelThreadPool();
    }

    @Override
    protected void finalize() {
        super.finalize();
    }

    /**
     * Synchronized so concurrent first calls through the getters share one pool; ten core threads
     * with a maximum of ten make it fixed-size.
     */
    public static synchronized ThreadPoolExecutor getPrimaryPool() {
        if (primaryPool == null) {
            primaryPool = new PelrovelThreadPool(MAX_POOL_SIZE, MAX_POOL_SIZE);
        }
        return primaryPool;
    }

    public static synchronized ThreadPoolExecutor getSecondaryPool() {
        if (secondaryPool == null) {
            secondaryPool = new PelrovelThreadPool(MAX_POOL_SIZE, MAX_POOL_SIZE);
        }
        return secondaryPool;
    }

    public static synchronized ThreadPoolExecutor getThreePool() {
        if (threePool == null) {
            threePool = new PelrovelThreadPool(3, 3);
        }
        return threePool;
    }

    /**
     * A pool separate from getFivePool with the same sizes, so tasks here do not wait behind that
     * pool's queue; five threads run, as a sixth would start only on a full queue.
     */
    public static synchronized ThreadPoolExecutor getFivePoolB() {
        if (fivePoolB == null) {
            fivePoolB = new PelrovelThreadPool(5, MAX_POOL_SIZE);
        }
        return fivePoolB;
    }

    /**
     * One thread, so tasks sent here run strictly one at a time in submission order.
     */
    public static synchronized ThreadPoolExecutor getSinglePool() {
        if (singlePool == null) {
            singlePool = new PelrovelThreadPool(1, 1);
        }
        return singlePool;
    }

    public static synchronized ThreadPoolExecutor getFivePool() {
        if (fivePool == null) {
            fivePool = new PelrovelThreadPool(5, MAX_POOL_SIZE);
        }
        return fivePool;
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones; any exception from it is
     * ignored so the field is still cleared and getThreePool starts over with a fresh pool.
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
            fourPool = new PelrovelThreadPool(4, MAX_POOL_SIZE);
        }
        return fourPool;
    }

    /**
     * Another one-thread pool, separate from getSinglePool, so the two serialise their tasks
     * independently of each other.
     */
    public static synchronized ThreadPoolExecutor getSinglePoolB() {
        if (singlePoolB == null) {
            singlePoolB = new PelrovelThreadPool(1, 1);
        }
        return singlePoolB;
    }

    /**
     * A new pool on every call, never stored in a field, so neither shutdown method reaches it.
     */
    public static ThreadPoolExecutor newSinglePool() {
        return new PelrovelThreadPool(1, 1);
    }

    public static synchronized ThreadPoolExecutor getTwoPool() {
        if (twoPool == null) {
            twoPool = new PelrovelThreadPool(2, 2);
        }
        return twoPool;
    }

    public static synchronized ExecutorService getCpuPool() {
        if (cpuPool == null) {
            // Read once at first creation, e.g. 4 processors give a fixed pool of 4 threads that
            // stays that size afterwards.
            int c = Runtime.getRuntime().availableProcessors();
            cpuPool = new PelrovelThreadPool(c, c);
        }
        return cpuPool;
    }

    public static synchronized ThreadPoolExecutor getSingleExtraPool() {
        if (singleExtraPool == null) {
            singleExtraPool = new PelrovelThreadPool(1, 1);
        }
        return singleExtraPool;
    }

    public static synchronized ThreadPoolExecutor getThreePoolB() {
        if (threePoolB == null) {
            threePoolB = new PelrovelThreadPool(3, 3);
        }
        return threePoolB;
    }

    /**
     * The first six pools handled are stopped with shutdownNow, which interrupts work and drops
     * queued tasks; fourPool, fivePoolB and singlePool get shutdown(), which rejects new tasks but
     * lets queued ones finish.
     */
    public static void shutdownAllPools() {
        if (singleExtraPool != null) {
            try {
                singleExtraPool.shutdownNow();
            } catch (Exception e) {
            }
            singleExtraPool = null;
        }
        if (threePoolB != null) {
            try {
                threePoolB.shutdownNow();
            } catch (Exception e2) {
            }
            threePoolB = null;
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
                fourPool.shutdown();
            } catch (Exception e7) {
            }
            fourPool = null;
        }
        if (fivePoolB != null) {
            try {
                // shutdown() returns at once without waiting, and the field is nulled right after,
                // so getFivePoolB may build a new pool while this one is still draining its queue.
                fivePoolB.shutdown();
            } catch (Exception e8) {
            }
            fivePoolB = null;
        }
        if (singlePool != null) {
            try {
                singlePool.shutdown();
            } catch (Exception e9) {
            }
            singlePool = null;
        }
    }
}
