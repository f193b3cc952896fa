/*
 * Dispatches Runnables to four fixed-size worker pools chosen by a type code, and builds each pool
 * the first time its type is executed. execute and the shutdown methods are synchronized on the
 * class, so creating a pool and shutting it down never interleave. A shutdown stops the pool and
 * clears its field, and the next execute of that type builds a new pool. Each pool gets its own
 * thread factory, which names its threads and sets their priority by type, and a rejection handler
 * that only logs.
 */
package com.talvetra.util.task;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.mdlog.MDLog;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    private static final int INNER_POOL_SIZE = 2;
    private static final int MAIN_NET_POOL_SIZE = 10;
    private static final int LOCAL_POOL_SIZE = 3;
    private static final int MESSAGE_POOL_SIZE = 1;
    /**
     * 功能不同的Runner{@code Runnable}可以优先级相同，优先级为1-10，值越大优先级越高
     */
    public static final int TYPE_INNER = 1;//优先级1，内部线程, 其他内部任务
    /**
     * MomoThreadFactory gives the net and local pools Thread.MAX_PRIORITY threads and the inner
     * and message pools MIN_PRIORITY threads.
     */
    public static final int TYPE_NET = 2;//优先级10，网络线程池
    public static final int TYPE_LOCAL = 3;//优先级10，类似：数据库异步存储；某些耗时IO操作；某些需要异步执行的线程池操作
    public static final int TYPE_MESSAGE = 4;//优先级1，消息线程池
    private static String logTag = "momo";
    //逻辑分组执行： 不同的业务对应不同的线程池执行
    private static MomoThreadPoolExecutor innerExecutor;
    private static MomoThreadPoolExecutor localExecutor;
    private static MomoThreadPoolExecutor netExecutor;
    private static MomoThreadPoolExecutor messageExecutor;

    /**
     * Each pool has equal core and maximum sizes, zero keep-alive and an unbounded
     * LinkedBlockingQueue, so it never grows past its size and extra tasks wait in the queue. A
     * type outside 1 to 4 matches no case, and the runner is dropped without error.
     */
    public static synchronized void execute(int type, Runnable runner) {
        switch (type) {
            case TYPE_INNER:
                if (innerExecutor == null) {
                    innerExecutor = new MomoThreadPoolExecutor("inner", INNER_POOL_SIZE, INNER_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new MomoThreadFactory(type), new RejectedHandler());
                }
                executeOn(innerExecutor, runner);
                break;
            case TYPE_NET:
                if (netExecutor == null) {
                    // 当前进程为主进程时使用更大的网络线程池
                    if (TextUtils.equals(PelrovelKit.getPackageName(), PelrovelKit.getCurrentProcessName())) {
                        netExecutor = new MomoThreadPoolExecutor("main net", MAIN_NET_POOL_SIZE, MAIN_NET_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new MomoThreadFactory(type), new RejectedHandler());
                    } else {
                        netExecutor = new MomoThreadPoolExecutor("other net", 5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new MomoThreadFactory(type), new RejectedHandler());
                    }
                }
                executeOn(netExecutor, runner);
                break;
            case TYPE_LOCAL:
                if (localExecutor == null) {
                    localExecutor = new MomoThreadPoolExecutor("local", LOCAL_POOL_SIZE, LOCAL_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new MomoThreadFactory(type), new RejectedHandler());
                }
                executeOn(localExecutor, runner);
                break;
            case TYPE_MESSAGE:
                if (messageExecutor == null) {
                    messageExecutor = new MomoThreadPoolExecutor("message", MESSAGE_POOL_SIZE, MESSAGE_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new MomoThreadFactory(type), new RejectedHandler());
                }
                executeOn(messageExecutor, runner);
                break;
        }
    }

    private static void executeOn(MomoThreadPoolExecutor threadPoolExecutor, java.lang.Runnable runner) {
        threadPoolExecutor.execute(runner);
    }

    /**
     * Returns only the inner, net and local pools, and only after they have been created.
     * TYPE_MESSAGE or any other type yields null.
     */
    @Nullable
    public static ThreadPoolExecutor getExecutor(int type) {
        switch (type) {
            case TYPE_INNER:
                return innerExecutor;
            case TYPE_NET:
                return netExecutor;
            case TYPE_LOCAL:
                return localExecutor;
            default:
                return null;
        }
    }

    /**
     * Shuts down the inner, net and local pools, and leaves the message pool running.
     */
    public static synchronized void shutdownAll() {
        MDLog.d(logTag, "execute");
        shutdownInner();
        shutdownNet();
        shutdownLocal();
    }

    /**
     * TYPE_MESSAGE and unknown types match no case, so nothing is shut down.
     */
    public static synchronized void shutdown(int type) {
        switch (type) {
            case TYPE_INNER:
                shutdownInner();
                break;
            case TYPE_NET:
                shutdownNet();
                break;
            case TYPE_LOCAL:
                shutdownLocal();
                break;
        }
    }

    private static void shutdownInner() {
        if (innerExecutor != null) {
            try {
                // shutdownNow interrupts running workers and returns the tasks still queued, which
                // are discarded here. The finally clears the field even if the call throws, so a
                // later execute builds a fresh pool.
                innerExecutor.shutdownNow();
            } catch (Exception e) {
            } finally {
                innerExecutor = null;
            }
        }
    }

    private static void shutdownNet() {
        if (netExecutor != null) {
            try {
                netExecutor.shutdownNow();
            } catch (Exception e) {
            } finally {
                netExecutor = null;
            }
        }
    }

    private static void shutdownLocal() {
        if (localExecutor != null) {
            try {
                localExecutor.shutdownNow();
            } catch (Exception e) {
            } finally {
                localExecutor = null;
            }
        }
    }

    private static class MomoThreadFactory implements ThreadFactory {
        /**
         * Counts per factory, starting at 1. Each pool creation makes a new factory, so numbering
         * restarts after a shutdown.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private int poolType;

        public MomoThreadFactory(int type) {
            poolType = type;
        }

        @Override
        public Thread newThread(Runnable r) {
            // For example, the net pool's first thread is named "MMTask2 #1" and its next thread
            // "MMTask2 #2".
            String prefix = "MMTask" + poolType + " #";
            String threadName = prefix + threadCounter.getAndIncrement();
            MDLog.i(logTag, "MomoThreadFactory -> newThread : %s", threadName);
            Thread ret = new Thread(r, threadName);
            switch (poolType) {
                case TYPE_NET:
                case TYPE_LOCAL:
                    ret.setPriority(Thread.MAX_PRIORITY);
                    break;
                default:
                    ret.setPriority(Thread.MIN_PRIORITY);
                    break;
            }
            return ret;
        }
    }

    /**
     * The queues are unbounded, so in practice a pool rejects only after it has been shut down.
     * The task is then logged and dropped, not run.
     */
    private static class RejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor threadPoolExecutor) {
            MDLog.e(logTag, "Task %s rejected from %s", r, threadPoolExecutor);
        }
    }

    public static void init() {

    }

    public static void release() {

    }

}
