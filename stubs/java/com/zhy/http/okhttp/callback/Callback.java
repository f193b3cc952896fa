// Stand-in for okhttputils' Callback (com.zhy.http.okhttp, not served by any registry). b(response)
// turns a successful response into the result on the network thread; then, on the main thread,
// a(response, result) gets it; a(call, e) reports a request that failed, a(response, call, e) a
// response that was an error or could not be read; a(progress) reports download progress (0..1).
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public static final Callback NONE = new Callback() {
        @Override
        public Object b(Response response) {
            return null;
        }

        @Override
        public void a(Call call, Exception e) {
        }

        @Override
        public void a(Response response, Call call, Exception e) {
        }

        @Override
        public void a(Response response, Object result) {
        }
    };

    public void a(float progress) {
    }

    public abstract Object b(Response response) throws Exception;

    public abstract void a(Call call, Exception e);

    public abstract void a(Response response, Call call, Exception e);

    public abstract void a(Response response, T result);

    public final void deliverError(final Call call, final Exception e) {
        OkHttpUtils.a().post(new Runnable() {
            @Override
            public void run() {
                a(call, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public final void deliverResponse(final Call call, final Response response) {
        try {
            if (call.isCanceled()) {
                deliverError(call, new IOException("Canceled"));
                return;
            }
            if (!response.isSuccessful()) {
                deliverResponseError(response, call,
                        new IOException("request failed, response's code is: " + response.code()));
                return;
            }
            final T result = (T) b(response);
            OkHttpUtils.a().post(new Runnable() {
                @Override
                public void run() {
                    a(response, result);
                }
            });
        } catch (Exception e) {
            deliverResponseError(response, call, e);
        } finally {
            if (response.body() != null) {
                response.body().close();
            }
        }
    }

    private void deliverResponseError(final Response response, final Call call, final Exception e) {
        OkHttpUtils.a().post(new Runnable() {
            @Override
            public void run() {
                a(response, call, e);
            }
        });
    }

    protected final void deliverProgress(final float progress) {
        OkHttpUtils.a().post(new Runnable() {
            @Override
            public void run() {
                a(progress);
            }
        });
    }
}
