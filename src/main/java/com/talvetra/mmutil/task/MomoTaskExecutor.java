package com.talvetra.mmutil.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs Tasks in the background, grouped by a tag so that they can be cancelled together. The
 * callbacks of a Task run on the main thread.
 */
public class MomoTaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<Object, List<Task>> TASKS = new HashMap<>();

    public static synchronized void execute(int type, Object tag, Task task) {
        List<Task> tasks = TASKS.get(tag);
        if (tasks == null) {
            tasks = new ArrayList<>();
            TASKS.put(tag, tasks);
        }
        tasks.add(task);
        task.tag = tag;
        task.start();
    }

    public static synchronized void cancelTask(Object tag, Task task) {
        List<Task> tasks = TASKS.get(tag);
        if (tasks != null) {
            tasks.remove(task);
        }
        task.cancel();
    }

    public static synchronized void cancelAllTasksByTag(Object tag) {
        List<Task> tasks = TASKS.remove(tag);
        if (tasks != null) {
            for (Task task : tasks) {
                task.cancel();
            }
        }
    }

    private static synchronized void remove(Task task) {
        List<Task> tasks = TASKS.get(task.tag);
        if (tasks != null) {
            tasks.remove(task);
            if (tasks.isEmpty()) {
                TASKS.remove(task.tag);
            }
        }
    }

    public abstract static class Task<Params, Progress, Result> {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private Object tag;
        private Future<?> future;
        private volatile boolean cancelled;

        protected abstract Result executeTask(Params[] params) throws Exception;

        protected void onPreTask() {
        }

        protected void onTaskSuccess(Result result) {
        }

        protected void onTaskError(Exception e) {
        }

        protected void onCancelled() {
        }

        protected void onTaskFinish() {
        }

        protected Handler getHandler() {
            return handler;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public boolean isRunning() {
            return !cancelled && future != null && !future.isDone();
        }

        private void start() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    onPreTask();
                    future = EXECUTOR.submit(new Runnable() {
                        @Override
                        public void run() {
                            runInBackground();
                        }
                    });
                }
            });
        }

        private void runInBackground() {
            Result result = null;
            Exception error = null;
            try {
                result = executeTask(null);
            } catch (Exception e) {
                error = e;
            }
            final Result finalResult = result;
            final Exception finalError = error;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    remove(Task.this);
                    if (cancelled) {
                        return;
                    }
                    if (finalError != null) {
                        onTaskError(finalError);
                    } else {
                        onTaskSuccess(finalResult);
                    }
                    onTaskFinish();
                }
            });
        }

        private void cancel() {
            if (cancelled) {
                return;
            }
            cancelled = true;
            if (future != null) {
                future.cancel(true);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onCancelled();
                    onTaskFinish();
                }
            });
        }
    }
}
