/*
 * Request lifecycle hooks with empty defaults; subclasses override only the events they need.
 */
package com.talvetra.live.core.api.response;

public class ResponseCallback<T> {
    public void onStart() {}

    public void onError(int code, String message) {}

    public void onSuccess(T t) {}

    public void onFinish() {}
}
