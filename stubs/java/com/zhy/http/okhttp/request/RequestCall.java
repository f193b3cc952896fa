// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp, not served by any registry): one
// request with its own timeouts, run on okhttp3. c/a/b(long) set the connect, read and write
// timeouts; b(callback) runs it in the background, d() runs it here, e() cancels it; a() is this
// call once it has been started, else null, and c() cancels it as e() does.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final RuntimeException buildError;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;
    private volatile Call call;

    public RequestCall(Request request, RuntimeException buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    public RequestCall c(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall a(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall b(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    private Call buildCall() {
        if (buildError != null) {
            throw buildError;
        }
        OkHttpClient client = OkHttpUtils.a().getClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        call = client.newCall(request);
        return call;
    }

    public void b(final Callback callback) {
        final Callback target = callback != null ? callback : Callback.NONE;
        final Call started;
        try {
            started = buildCall();
        } catch (final RuntimeException e) {
            OkHttpUtils.a().post(new Runnable() {
                @Override
                public void run() {
                    target.a((Call) null, e);
                }
            });
            return;
        }
        started.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                target.deliverError(failed, e);
            }

            @Override
            public void onResponse(Call done, Response response) {
                target.deliverResponse(done, response);
            }
        });
    }

    public Response d() throws IOException {
        try {
            return buildCall().execute();
        } catch (RuntimeException e) {
            if (e == buildError) {
                throw new IOException(e);
            }
            throw e;
        }
    }

    public void e() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public RequestCall a() {
        return call != null ? this : null;
    }

    public void c() {
        e();
    }
}
