/*
 * Starts a download through the shared OkHttpUtils client. download builds a request for the URL,
 * feeds the connect and read timeout constants into the chain, passes the callback to the
 * resulting call and returns that call to the caller.
 */
package com.talvetra.pelrovel.foundation.http;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

public abstract class HttpBaseDownloader {

    protected static final int CONNECT_TIMEOUT = 5000;
    protected static final int READ_TIMEOUT = 15000;

    public static RequestCall download(String url, Callback callback) {
        RequestCall call = OkHttpUtils.d().a(url).a().c(CONNECT_TIMEOUT).a(READ_TIMEOUT);
        call.b(callback);
        return call;
    }


}
