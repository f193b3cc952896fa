/*
 * Lazily builds one OkHttpClient for the process and hands it to every HttpClient. It has a 5 s
 * connect timeout, 15 s read and write timeouts, the TLS settings from ApiSettings and a Stetho
 * network interceptor. The instance is created with double-checked locking on the class.
 */
package com.talvetra.live.core.api.http;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.talvetra.live.core.api.ApiSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientManager {

    static volatile HttpClientManager instance;

    private OkHttpClient client = null;

    private HttpClientManager() {
        initClient();
    }

    private void initClient()
    {
        if (null == client)
        {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(5000, TimeUnit.MILLISECONDS).readTimeout(15000, TimeUnit.MILLISECONDS).writeTimeout(15000, TimeUnit.MILLISECONDS);
            // ApiSettings is read only here, so certificates set after the first getInstance()
            // call do not reach this client.
            builder.sslSocketFactory(ApiSettings.getSslSocketFactory(), ApiSettings.getTrustManager());
            builder.addNetworkInterceptor(new StethoInterceptor());
            client = builder.build();
        }
    }

    public static HttpClientManager getInstance() {
        if (null == instance) {
            synchronized (HttpClientManager.class) {
                if (null == instance) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
