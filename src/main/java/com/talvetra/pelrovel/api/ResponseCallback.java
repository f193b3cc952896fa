/*
 * Base callback for API requests, with empty success, cancel and finish hooks. Only onError does
 * work by default: it passes the held requestResponse to DefaultErrorHandler.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.common.DefaultErrorHandler;
import com.talvetra.pelrovel.api.common.RequestResponse;

public class ResponseCallback<T extends BaseApiBean> {
    /**
     * Read by the default onError; because it is protected, subclasses can see it.
     */
    protected RequestResponse<T> requestResponse;

    //Success callback;
    public void onSuccess(T data) {

    }

    //Error callback;
    public void onError(int errno, String error) {
        // errno and error are not used here; the handler receives requestResponse instead.
        DefaultErrorHandler.handleError(requestResponse);
    }

    //Cancellation callback
    public void onCancel() {
    }

    //Called when the request has finished;
    public void onFinish() {
    }

    /**
     * A separate overload that takes a raw response string and has no default behaviour.
     */
    public void onSuccess(String response, int isOnline, String title) {
    }
}
