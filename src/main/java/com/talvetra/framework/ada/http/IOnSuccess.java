package com.talvetra.framework.ada.http;

import com.talvetra.framework.ada.Response;

public interface IOnSuccess<T> {
    void onSuccess(Response<T> response);
}
