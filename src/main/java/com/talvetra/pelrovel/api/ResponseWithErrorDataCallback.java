package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

/**
 * A callback that also receives the reply's "data" object, as JSON text, when a request fails.
 */
public class ResponseWithErrorDataCallback<T extends BaseApiBean> extends ResponseCallback<T> {

    //Error callback with the error data;
    public void onError(int errno, String error, String errorData) {
        onError(errno, error);
    }
}
