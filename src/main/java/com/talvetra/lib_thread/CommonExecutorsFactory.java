/*
 * Holds one shared executor per enum constant, all created when the enum class initializes and
 * reused for the life of the process. getExecutor looks a pool up, and shutdownAll stops every
 * pool and clears the main-thread queue.
 */
package com.talvetra.lib_thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonExecutorsFactory {
    public enum CommonExecutor {
        VIDEO_RETRIEVER(Executors.newSingleThreadExecutor()),
        /**
         * 内部线程池
         */
        INNER(new InnerThreadPool()),
        /**
         * 及时线程池
         */
        RIGHT_NOW(new RightNowThreadPool()),
        IJK_PLAYER(Executors.newFixedThreadPool(2)),
        /**
         * 获取位置专用线程池
         */
        LOCATION(Executors.newFixedThreadPool(2)),
        /**
         * 用来操作im相关
         */
        IM(Executors.newFixedThreadPool(3));

        private ExecutorService executorService;

        private CommonExecutor(ExecutorService executorService) {
            this.executorService = executorService;
        }

        /**
         * Package-private, so code outside this package reaches the executor through getExecutor.
         */
        ExecutorService getExecutorService() {
            return executorService;
        }
    }

    public static ExecutorService getExecutor(CommonExecutor commonExecutor) {
        return commonExecutor.getExecutorService();
    }

    public static MainThreadExecutor getMainThreadExecutor() {
        return MainThreadExecutor.getInstance();
    }

    public static void shutdownAll() {
        CommonExecutor[] commonExecutors = CommonExecutor.values();
        for (CommonExecutor commonExecutor : commonExecutors) {
            // shutdownNow interrupts running tasks and drops queued ones. The enum's executors are
            // not rebuilt, so later submissions to them are rejected.
            commonExecutor.getExecutorService().shutdownNow();
        }
        MainThreadExecutor.getInstance().removeAll();
    }
}
