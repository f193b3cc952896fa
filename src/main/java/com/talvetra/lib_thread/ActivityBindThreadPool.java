/*
 * Runs tasks one at a time in submission order on a single worker thread, and forwards a screen's
 * lifecycle events to the tasks given to it. execute registers each command that also implements
 * ActivityLifecycleCallbacks, but only while the pool is active; onCreate switches that on and
 * onPause switches it off. Registrations are weak references, so the list does not keep finished
 * tasks alive; cleared references stay in the list and are skipped. Every read and write of the
 * list holds its monitor.
 */
package com.talvetra.lib_thread;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActivityBindThreadPool extends ThreadPoolExecutor implements ActivityLifecycleCallbacks {
    private final List<WeakReference<ActivityLifecycleCallbacks>> callbacks = new ArrayList<>();

    private volatile boolean active = false;

    /**
     * Core and maximum size 1 with no keep-alive gives at most one worker thread in front of an
     * unbounded queue.
     */
    public ActivityBindThreadPool() {
        // 使用query 队列,保证两个任务能按照顺序执行
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
    }

    @Override
    public void execute(Runnable command) {
        // Registration takes the same lock as the lifecycle loops, so no task is added while they
        // iterate. Inactive commands still run but get no callbacks.
        synchronized (callbacks) {
            if (active && command instanceof ActivityLifecycleCallbacks)
                callbacks.add(new WeakReference<ActivityLifecycleCallbacks>((ActivityLifecycleCallbacks) command));
        }
        super.execute(command);
    }

    @Override
    @Deprecated
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }

    @Override
    @Deprecated
    public <T> Future<T> submit(Callable<T> task) {
        return super.submit(task);
    }

    @Override
    @Deprecated
    public <T> Future<T> submit(Runnable task, T result) {
        return super.submit(task, result);
    }

    @Override
    public void onCreate(Bundle args) {
        synchronized (callbacks) {
            // active is set before forwarding, so commands executed after onCreate are registered.
            active = true;
            for (WeakReference<ActivityLifecycleCallbacks> ref : callbacks) {
                ActivityLifecycleCallbacks callback = ref.get();
                if (callback != null) {
                    callback.onCreate(args);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // This and the remaining lifecycle methods forward to the live registered tasks in
        // registration order.
        synchronized (callbacks) {
            for (WeakReference<ActivityLifecycleCallbacks> ref : callbacks) {
                ActivityLifecycleCallbacks callback
                        = ref.get();
                if (callback != null) {
                    callback.onDestroy();
                }
            }
        }
    }

    @Override
    public void onResume() {
        synchronized (callbacks) {
            for (WeakReference<ActivityLifecycleCallbacks> ref : callbacks) {
                ActivityLifecycleCallbacks callback
                        = ref.get();
                if (callback != null) {
                    callback.onResume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        synchronized (callbacks) {
            // Cleared before forwarding, so tasks executed from now on run without registration.
            // The forwarded onPause lets an ActivityBindRunnable clear its own flag.
            active = false;
            for (WeakReference<ActivityLifecycleCallbacks> ref : callbacks) {
                ActivityLifecycleCallbacks callback
                        = ref.get();
                if (callback != null) {
                    callback.onPause();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        synchronized (callbacks) {
            for (WeakReference<ActivityLifecycleCallbacks> ref : callbacks) {
                ActivityLifecycleCallbacks callback
                        = ref.get();
                if (callback != null) {
                    callback.onSaveInstanceState(outState);
                }
            }
        }
    }

    @Override
    public void onStart() {
        synchronized (callbacks) {
            for (WeakReference<ActivityLifecycleCallbacks> ref : callbacks) {
                ActivityLifecycleCallbacks callback
                        = ref.get();
                if (callback != null) {
                    callback.onStart();
                }
            }
        }
    }

    @Override
    public void onStop() {
        synchronized (callbacks) {
            for (WeakReference<ActivityLifecycleCallbacks> ref : callbacks) {
                ActivityLifecycleCallbacks callback
                        = ref.get();
                if (callback != null) {
                    callback.onStop();
                }
            }
        }
    }
}
