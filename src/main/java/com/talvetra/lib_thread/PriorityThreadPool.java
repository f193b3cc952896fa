/*
 * Thread pool whose waiting tasks are taken from a PriorityBlockingQueue rather than in arrival
 * order. submit goes through the newTaskFor overrides, which wrap every task in
 * ComparableFutureTask. The queue then orders those wrappers by the wrapped tasks' own compareTo.
 */
package com.talvetra.lib_thread;

import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {

    private PriorityThreadPool(int core, int max, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> queue) {
        super(core, max, keepAliveTime, unit, queue);

    }

    public static PriorityThreadPool create(int corePoolSize) {
        // The priority queue is unbounded, so threads beyond corePoolSize are never started and
        // the maximum of 10000 is not reached.
        return new PriorityThreadPool(corePoolSize, 10000, 100, TimeUnit.MINUTES, new PriorityBlockingQueue<Runnable>());

    }


    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new ComparableFutureTask<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new ComparableFutureTask<T>(callable);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return super.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return super.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }

    @Override
    public void execute(Runnable command) {


        // Commands given straight to execute are queued unwrapped, so one that must wait in the
        // queue has to be Comparable itself.
        super.execute(command);
    }

    public static  class ComparableFutureTask<E> extends FutureTask<E> implements Comparable {
        Object wrapped;

        @Override
        public int compareTo(@NonNull Object another) {
            return compareWith((ComparableFutureTask<E>) another);
        }

        public ComparableFutureTask(@NonNull Callable<E> callable) {
            super(callable);
            wrapped = callable;
        }
        public ComparableFutureTask(@NonNull Runnable runnable, E result) {
            super(runnable, result);
            wrapped = runnable;
        }


        /**
         * The queue takes the least element first: if wrapped A.compareTo(B) is negative, A runs
         * before B. Tasks of different classes, non-Comparable tasks and comparisons that throw
         * all count as equal, and the queue gives no order among equal elements.
         */
        public int compareWith(@NonNull ComparableFutureTask<E> another) {
            if (this == another)
                return 0;
            if (another == null)
                return -1;
            try {
                if (wrapped != null && another.wrapped != null &&
                        wrapped.getClass().equals(another.wrapped.getClass())
                        && wrapped instanceof Comparable) {
                    return ((Comparable) wrapped).compareTo(another.wrapped);
                }
            } catch (Exception ignored) {
            }
            return 0;
        }
    }

}
