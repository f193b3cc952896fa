package com.talvetra.mmhttp.request;

import com.talvetra.mmhttp.HttpUtils;
import com.talvetra.mmhttp.callback.AbsCallback;
import com.talvetra.mmhttp.https.HttpsUtil;
import com.talvetra.mmhttp.model.HttpHeaders;
import com.talvetra.mmhttp.model.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request built on the global HttpUtils client: the global headers and params are copied in,
 * then the request's own. Its timeouts, certificates or proxy, when set, apply to this request
 * only. execute() runs it at once; execute(callback) in the background.
 */
public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected long readTimeOut;
    protected long writeTimeOut;
    protected long connectTimeout;
    protected InputStream[] certificates;
    protected Proxy proxy;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public BaseRequest(String url) {
        this.url = url;
        HttpUtils utils = HttpUtils.getInstance();
        headers.put(utils.getHeaders());
        params.put(utils.getParams());
        String userAgent = HttpHeaders.getUserAgent();
        if (userAgent != null) {
            headers.put(HttpHeaders.HEAD_KEY_USER_AGENT, userAgent);
        }
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R readTimeout(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R writeTimeout(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R certificates(InputStream... certificates) {
        this.certificates = certificates;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R proxy(Proxy proxy) {
        this.proxy = proxy;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(Map<String, String> headers) {
        this.headers.put(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R header(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * The okhttp request with this request's method and body.
     */
    protected abstract Request generateRequest();

    protected Request.Builder requestBuilder(String requestUrl) {
        Request.Builder builder = new Request.Builder().url(requestUrl);
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue());
        }
        builder.headers(headerBuilder.build());
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    /**
     * url with the text params added to its query.
     */
    protected String urlWithParams() {
        HttpUrl httpUrl = HttpUrl.get(url);
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private Call generateCall() {
        OkHttpClient client = HttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connectTimeout > 0 || certificates != null || proxy != null) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connectTimeout > 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (certificates != null) {
                HttpsUtil.SSLParams ssl = HttpsUtil.getSslSocketFactory(null, null, certificates, null, null);
                builder.sslSocketFactory(ssl.sSLSocketFactory, ssl.trustManager);
            }
            if (proxy != null) {
                builder.proxy(proxy);
            }
            client = builder.build();
        }
        return client.newCall(generateRequest());
    }

    public Response execute() throws IOException {
        return generateCall().execute();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Call call = generateCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, final IOException e) {
                HttpUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(false, call, null, e);
                        callback.onAfter(false, null, call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(Call okCall, final Response response) {
                T result = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("http status " + response.code());
                    }
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                final T finalResult = result;
                final Exception finalError = error;
                HttpUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            callback.onResponse(false, finalResult, call.request(), response);
                        } else {
                            callback.onError(false, call, response, finalError);
                        }
                        callback.onAfter(false, finalResult, call, response, finalError);
                    }
                });
            }
        });
    }
}
