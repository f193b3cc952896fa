/*
 * Runs file downloads through one lazily created shared instance that maps each task id to the
 * task and a wrapper listener. startWithListener cancels any registered task with the same id and
 * wraps the caller's listener so events reach the global WholeDownloadListener set before the
 * caller's listener. It then starts the task and registers it. The notify methods find the task by
 * id and fan the event out; on fail, success or cancel they drop the id's entry, so getTask then
 * returns null.
 */
package com.talvetra.pelrovel.foundation.download;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManager {

    /**
     * Set only by getInstance, since the constructor is private.
     */
    static DownloadManager instance;

    private DownloadManager() {

    }

    /**
     * Task id to handler; the handler keeps the wrapper listener strongly reachable, since tasks
     * hold listeners only weakly.
     */
    HashMap<String, DownloadTaskHandler> handlers = new HashMap<>();
    /**
     * Keyed by hashCode, so a listener with an equal hash replaces the earlier one; collected
     * referents stay in the map and are skipped.
     */
    HashMap<Integer, WeakReference<WholeDownloadListener>> listeners = new HashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void start(DownloadTask task) {
        startWithListener(task, null);
    }

    public void startWithListener(DownloadTask task, final DownloadListener listener) {
        if (task == null) {
            return;
        }
        // a running task with the same id is cancelled before the new one starts
        DownloadTask oldTask = getTask(task.getId());
        if (oldTask != null) {
            // When the old task is still downloading, this runs its wrapper's onCancel, which
            // removes the old entry before the new handler is put under the id.
            oldTask.cancel();
        }

        final String id = task.getId();

        DownloadTaskHandler handler = new DownloadTaskHandler();
        handler.task = task;
        // forwards task events to the global listeners and to the caller's listener
        handler.listener = new DownloadListener() {
            @Override
            public void inProgress(float progress) {
                notifyProgress(id, progress);
                if (listener != null) {
                    listener.inProgress(progress);
                }
            }

            @Override
            public void onFail(String msg) {
                notifyFail(id, msg);
                if (listener != null) {
                    listener.onFail(msg);
                }
            }

            @Override
            public void onSuccess(File file) {
                notifySuccess(id, file);
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }

            @Override
            public void onCancel() {
                notifyCancel(id);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        handler.task.addListener(handler.listener);
        handler.task.startDownload();

        // Registered only after startDownload returns; any event delivered earlier finds no task
        // by id and skips the global listeners.
        handlers.put(id, handler);
    }

    /**
     * Same as startWithListener.
     */
    public void addTask(DownloadTask task, DownloadListener listener) {
        startWithListener(task, listener);
    }

    public void cancel(DownloadTask task) {
        task.cancel();
    }

    protected void notifyProgress(String id, float progress) {
        DownloadTask task = getTask(id);
        if (task == null) {
            return;
        }
        for (WeakReference<WholeDownloadListener> reference : listeners.values()) {
            if (reference.get() != null) {
                reference.get().inProgress(task, progress);
            }
        }
    }

    protected void notifyFail(String id, String msg) {
        DownloadTask task = getTask(id);
        if (task == null) {
            return;
        }
        // Iterates a copy, so a listener may add or remove itself while being notified.
        for (WeakReference<WholeDownloadListener> reference : new ArrayList<>(listeners.values())) {
            if (reference.get() != null) {
                reference.get().onFail(task, msg);
            }
        }
        // Removed after notifying, so listeners can still call getTask for this id during the
        // callback.
        handlers.remove(id);
    }

    protected void notifySuccess(String id, File file) {
        DownloadTask task = getTask(id);
        if (task == null) {
            return;
        }
        for (WeakReference<WholeDownloadListener> reference : new ArrayList<>(listeners.values())) {
            if (reference.get() != null) {
                reference.get().onSuccess(task, file);
            }
        }
        handlers.remove(id);
    }

    protected void notifyCancel(String id) {
        DownloadTask task = getTask(id);
        if (task == null) {
            return;
        }
        for (WeakReference<WholeDownloadListener> reference : new ArrayList<>(listeners.values())) {
            if (reference.get() != null) {
                reference.get().onCancel(task);
            }
        }
        handlers.remove(id);
    }

    public DownloadTask getTask(String id) {
        DownloadTaskHandler handler = handlers.get(id);
        if (handler != null) {
            return handler.task;
        }
        return null;
    }

    /**
     * Only a weak reference is kept; the caller must hold the listener elsewhere or it may stop
     * receiving events.
     */
    public void addListener(WholeDownloadListener listener) {
        listeners.put(listener.hashCode(), new WeakReference<WholeDownloadListener>(listener));
    }

    public void removeListener(WholeDownloadListener listener) {
        listeners.remove(listener.hashCode());
    }

    private static class DownloadTaskHandler {
        DownloadTask task;
        DownloadListener listener;
    }

}
