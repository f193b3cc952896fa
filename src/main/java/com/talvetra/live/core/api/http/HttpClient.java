/*
 * Sends a form-encoded POST through the shared OkHttp client, either blocking, which returns a
 * Response, or queued, which reports to a RequestCallback. Each send stores the url, headers,
 * params and callback in fields that buildCall then reads, so a second send on the same instance
 * overwrites what the first one set. A transport failure becomes a Response with code -1 and the
 * exception message. cancel sets a silent flag, so a queued failure after it goes to onFailure
 * instead of onResponse.
 */
package com.talvetra.live.core.api.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Description:http client
 */
public class HttpClient implements IHttpClient
{

    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private Call call;
    /**
     * Volatile because cancel() writes it on the caller's thread while OkHttp's callback thread
     * reads it.
     */
    private volatile boolean silent;
    private RequestCallback callback;

    @Override
    public Response send(String url, Map<String, String> headers, Map<String, String> params)
    {
        this.url = url;
        this.headers = headers;
        this.params = params;

        return executeCall();
    }

    @Override
    public void send(String url, Map<String, String> headers, Map<String, String> params, RequestCallback callback)
    {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.callback = callback;

        // Only the queued call is kept, so cancel() can stop a queued request but not one started
        // by the blocking send.
        call = enqueueCall();
    }

    protected Call buildCall()
    {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        // Null params give an empty form body, so the request is still sent as a POST.
        if (params != null)
        {
            for (String key : params.keySet())
            {
                formBodyBuilder.add(key, params.get(key));
            }
        }

        FormBody body = formBodyBuilder.build();

        Request.Builder builder = new Request.Builder().url(url).post(body);

        if (headers != null)
        {
            for (String key : headers.keySet())
            {
                builder.addHeader(key, headers.get(key));
            }
        }

        Request request = builder.build();

        // Every instance shares HttpClientManager's single OkHttpClient, so timeouts and TLS
        // settings come from there.
        OkHttpClient httpClient = HttpClientManager.getInstance().getClient();
        return httpClient.newCall(request);
    }

    protected Call enqueueCall()
    {
        Call call = buildCall();
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                if (null ==HttpClient.this.callback)
                {
                    return;
                }
                // OkHttp reports a cancelled call through onFailure, and silent sends that to
                // onFailure so no error response is made. Any other failure becomes code -1 with
                // the exception message and null data.
                if (HttpClient.this.silent)
                {
                    HttpClient.this.callback.onFailure();
                }
                else
                {
                    HttpClient.this.callback.onResponse(new Response(-1, e.getMessage(), null));
                }

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException
            {
                // With no callback the response is dropped. The body is read only when
                // response.isSuccessful() returns true; otherwise data is "".
                try
                {
                    if (null != HttpClient.this.callback && null != response)
                    {
                        HttpClient.this.callback.onResponse(new Response(response.code(), response.message(), response.isSuccessful() ? response.body()
                                .string() : ""));
                    }
                }
                finally
                {
                    if (null != response && null != response.body())
                    {
                        response.body().close();
                    }
                }
            }
        });

        return call;
    }

    protected Response executeCall()
    {
        Response httpResponse;
        Call call = buildCall();
        try
        {
            // execute() blocks the calling thread until the response arrives or a timeout throws
            // IOException.
            okhttp3.Response response = call.execute();
            try
            {
                // As on the queued path, only a successful body is read and other codes get empty
                // data. The body is closed in finally either way.
                httpResponse = new Response(response.code(), response.message(), response.isSuccessful() ? response.body().string() : "");
            }
            finally
            {
                if (null != response.body())
                {
                    response.body().close();
                }
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // Any IOException, including one thrown while the body is read, gives code -1, the
            // exception message and null data.
            httpResponse = new Response(-1, ex.getMessage(), null);
        }

        return httpResponse;
    }

    @Override
    public void cancel()
    {
        // silent is set before cancelling so that the failure OkHttp then reports is not turned
        // into an error response. call is cleared, so a second cancel() does nothing more.
        silent = true;
        if (null != call && !call.isCanceled())
        {
            call.cancel();
            call = null;
        }
    }
}
