// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp, not served by any registry): the
// result is the response body as text, read by a(response).
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public Object b(Response response) throws Exception {
        return a(response);
    }

    public String a(Response response) throws Exception {
        return response.body().string();
    }
}
