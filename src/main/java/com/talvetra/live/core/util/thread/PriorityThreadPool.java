/*
 * Thread pool whose waiting tasks are ordered by priority. newTaskFor wraps submitted Runnables
 * and Callables into ComparableFutureTask, and the PriorityBlockingQueue orders these by
 * delegating to the wrapped task's own compareTo. Tasks of the same Comparable class are ordered
 * among themselves, and all other pairs compare as equal.
 */
package com.talvetra.live.core.util.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 带优先级的线程池
 */
public class PriorityThreadPool extends ThreadPoolExecutor {


    private PriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                               BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public static PriorityThreadPool create(int corePoolSize) {
        // The unbounded queue never refuses a task, so the pool stays at corePoolSize threads and
        // extra work waits in priority order.
        return new PriorityThreadPool(corePoolSize, 10000, 100, TimeUnit.MINUTES, new PriorityBlockingQueue<Runnable>());
    }

    /**
     * 提交的任务包装为可比较的ComparableFutureTask，以便在优先级队列中排序
     */

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T t) {
        return new ComparableFutureTask<T>(runnable, t);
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

    /**
     * Unlike submit, execute passes the command to the queue as given, so a command that waits in
     * the queue must itself be Comparable for PriorityBlockingQueue to order it.
     */
    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }

    public static class ComparableFutureTask<E> extends FutureTask<E> implements Comparable {


        Object task;

        @Override
        public int compareTo(@NonNull Object o) {
            return compareWith((ComparableFutureTask<E>) o);
        }

        public ComparableFutureTask(@NonNull Callable<E> callable) {
            super(callable);
            task = callable;
        }

        public ComparableFutureTask(@NonNull Runnable runnable, E result) {
            super(runnable, result);
            task = runnable;
        }

        public int compareWith(@NonNull ComparableFutureTask<E> o) {
            if (this == o) return 0;
            if (o == null) return -1;
            try {
                // Example: two tasks wrapping instances of one class that implements Comparable
                // use that class's compareTo, and the smaller one leaves the queue first. A task
                // of another class, a null task or an exception from compareTo gives 0.
                if (task == null || o.task == null || !task.getClass().equals(o.task.getClass()) || !(task instanceof Comparable)) {
                    return 0;
                }
                return ((Comparable) task).compareTo(o.task);
            } catch (Exception e) {
                return 0;
            }
        }
    }

}
