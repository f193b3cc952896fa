package com.talvetra.mmutil.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in the background on one pool per type (the first argument of execute).
 */
public class ThreadUtils {

    private static final int POOL_COUNT = 4;
    private static final ExecutorService[] POOLS = new ExecutorService[POOL_COUNT];

    public static void execute(int type, Runnable runnable) {
        pool(type).execute(runnable);
    }

    private static synchronized ExecutorService pool(int type) {
        int index = Math.abs(type) % POOL_COUNT;
        if (POOLS[index] == null) {
            POOLS[index] = Executors.newCachedThreadPool();
        }
        return POOLS[index];
    }
}
