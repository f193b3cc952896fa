package com.talvetra.framework.ada.http;

import com.talvetra.framework.ada.Response;

public interface IOnGetExpiredCachedData<T> {
    void onGetExpiredCachedData(Response<T> response);
}
