package com.talvetra.pelrovel.foundation.thread.synctask;

/**
 * Called back with the result of a task.
 */
public interface TaskCallback<T> {
    void onCallback(T result);
}
