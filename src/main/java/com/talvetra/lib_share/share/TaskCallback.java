/*
 * Single-method callback that receives one result of type T from a task.
 */
package com.talvetra.lib_share.share;

public interface TaskCallback<T> {
    void onResult(T result);
}
