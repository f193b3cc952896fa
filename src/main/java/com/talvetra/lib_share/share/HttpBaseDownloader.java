/*
 * Builds a request for a URL through OkHttpUtils, passing CONNECT_TIMEOUT and READ_TIMEOUT as
 * longs, hands it the callback and returns the RequestCall; subclasses add typed entry points.
 */
package com.talvetra.lib_share.share;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

public abstract class HttpBaseDownloader {
    protected static final int CONNECT_TIMEOUT = 5000;
    protected static final int READ_TIMEOUT = 15000;

    public HttpBaseDownloader() {
    }

    public static RequestCall get(String url, Callback callback) {
        RequestCall request = OkHttpUtils.d().a(url).a().c((long) CONNECT_TIMEOUT).a((long) READ_TIMEOUT);
        request.b(callback);
        return request;
    }

}
