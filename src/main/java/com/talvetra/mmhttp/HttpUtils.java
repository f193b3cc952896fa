/*
 * Holds process-wide settings for an OkHttp-based HTTP layer. A lazily created singleton owns one
 * OkHttpClient.Builder along with global cache mode, cache time, common headers and params, cookie
 * jar and SSL factory, while static helpers create per-method request objects. init must be given
 * the Application before getContext is used, otherwise getContext throws. Setters change the
 * shared builder and return this for chaining. getOkHttpClient builds a new client each time, so
 * settings changed later apply only to clients built afterwards.
 */
package com.talvetra.mmhttp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.talvetra.mmhttp.cache.CacheMode;
import com.talvetra.mmhttp.cookie.CookieJarImpl;
import com.talvetra.mmhttp.cookie.store.CookieStore;
import com.talvetra.mmhttp.https.HttpsUtil;
import com.talvetra.mmhttp.interceptor.LoggerInterceptor;
import com.talvetra.mmhttp.model.HttpHeaders;
import com.talvetra.mmhttp.model.HttpParams;
import com.talvetra.mmhttp.request.DeleteRequest;
import com.talvetra.mmhttp.request.GetRequest;
import com.talvetra.mmhttp.request.HeadRequest;
import com.talvetra.mmhttp.request.OptionsRequest;
import com.talvetra.mmhttp.request.PostRequest;
import com.talvetra.mmhttp.request.PutRequest;
import com.talvetra.mmhttp.utils.ISSLSocketFactory;
import com.talvetra.mmhttp.utils.IUserAgentGetter;
import com.talvetra.mmhttp.utils.Log4Http;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import okio.Buffer;

public class HttpUtils {

    /**
     * 60,000 ms, applied by the constructor to the connect, read and write timeouts alike.
     */
    public static final int DEFAULT_TIMEOUT_MS = 60 * 1000;

    private Handler mainHandler;                     //主线程handler, 方便回到主UI执行
    private OkHttpClient.Builder clientBuilder;      //okhttp请求的客户端构造器
    private CookieJarImpl cookieJar;                 //全局的cookie实现类
    private CacheMode cacheMode;                     //全局的缓存模式
    private long cacheTime;                          //全局的缓存超时时间
    private HttpHeaders headers;                     //全局的公共请求头
    private HttpParams params;                       //全局的公共请求参数
    private ISSLSocketFactory sslSocketFactory;      // ssl证书配置，

    /**
     * volatile lets the unsynchronised first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile HttpUtils instance;

    private static Application application;

    public static void init(Application app) {

        HttpUtils.application = app;
    }

    public static Context getContext() {

        if (application == null) {
            throw new IllegalStateException("请先在全局Application中调用 OkHttpUtils.init() 初始化！");
        }
        return application;
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from both constructing it.
     */
    public static HttpUtils getInstance() {

        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    private HttpUtils() {
        // Starts at -1, the same value setCacheTime stores for any input at or below -1.
        cacheTime = -1L;
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.hostnameVerifier(new DefaultHostnameVerifier());
        clientBuilder.connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // Bound to the main looper, so work posted through getHandler runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static HeadRequest head(String url) {
        return new HeadRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    public static OptionsRequest options(String url) {
        return new OptionsRequest(url);
    }


    public Handler getHandler() {
        return mainHandler;
    }

    /**
     * Builds a new client on every call instead of caching one. All of them share the builder's
     * Dispatcher and connection pool.
     */
    public OkHttpClient getOkHttpClient() {
        return clientBuilder.build();
    }


    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }

    /**
     * 调试模式,添加日志拦截器并打开日志
     */
    public HttpUtils enableDebug(String tag) {
        addLogger(tag, true);
        return this;
    }

    /**
     * 添加日志拦截器,并设置是否打印日志
     */
    public HttpUtils addLogger(String tag, boolean debug) {
        // The interceptor is always created with true; the debug argument reaches only Log4Http.
        // Each call appends another interceptor to the builder.
        clientBuilder.addInterceptor(new LoggerInterceptor(tag, true));
        Log4Http.setDebug(debug);
        return this;
    }



    public HttpUtils setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        clientBuilder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    /**
     * https单向认证,信任传入的证书
     */
    public HttpUtils setCertificates(InputStream... certificates) {
        // Only the given certificates are passed as trust material; the null arguments leave the
        // client-key options unset.
        HttpsUtil.SSLParams sslParams = HttpsUtil.getSslSocketFactory(null, null, certificates, null, null);
        clientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    /**
     * https单向认证,证书以字符串传入
     */
    public HttpUtils setCertificateStrings(String... certificates) {
        // Each string is UTF-8 encoded, and all are passed together in a single setCertificates
        // call.
        InputStream[] streams = new InputStream[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            // Each string is written to an okio Buffer as UTF-8 and read back as a stream of those
            // bytes.
            streams[i] = new Buffer().writeUtf8(certificates[i]).inputStream();
        }
        setCertificates(streams);
        return this;
    }

    /**
     * 为okhttp添加cookie存储器，自动交换cookie
     */
    public HttpUtils setCookieStore(CookieStore cookieStore) {
        // Replaces any earlier jar; the new jar is both kept for getCookieJar and installed in the
        // builder.
        cookieJar = new CookieJarImpl(cookieStore);
        clientBuilder.cookieJar(cookieJar);
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    /**
     * 全局读取超时时间
     */
    public HttpUtils setReadTimeout(int readTimeout) {
        clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * 全局写入超时时间
     */
    public HttpUtils setWriteTimeout(int writeTimeout) {
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * 全局连接超时时间
     */
    public HttpUtils setConnectTimeout(int connectTimeout) {
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpUtils setSslSocketFactory(ISSLSocketFactory sslSocketFactory) {
        // Only stored for getSslSocketFactory; this method does not install it in clientBuilder,
        // unlike setCertificates.
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }

    public HttpUtils setDns(Dns dns) {
        clientBuilder.dns(dns);
        return this;
    }
    public ISSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * 获取全局的缓存模式
     */
    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * 设置全局的缓存模式
     */
    public HttpUtils setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }
    /**
     * 获取全局的缓存有效时间
     */
    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * 全局的缓存有效时间,小于等于-1时记为-1
     */
    public HttpUtils setCacheTime(long cacheTime) {
        // Clamps to -1: -5 is stored as -1, while 0 and positive values are kept as given.
        if (cacheTime <= -1) {
            cacheTime = -1L;
        }
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * 全局参数
     */
    public HttpParams getParams() {
        return params;
    }

    public HttpUtils addParams(HttpParams params) {
        // The global params are created on first use; later calls merge new entries into the same
        // object.
        if (this.params == null) {
            this.params = new HttpParams();
        }
        this.params.put(params);
        return this;
    }

    /**
     * 全局公共请求头
     */
    public HttpHeaders getHeaders() {
        return headers;
    }

    public HttpUtils addHeaders(HttpHeaders headers) {
        // Same lazy creation and merging as addParams, for headers.
        if (this.headers == null) {
            this.headers = new HttpHeaders();
        }
        this.headers.put(headers);
        return this;
    }

    /**
     * 添加一个全局的拦截器
     */
    public HttpUtils addInterceptor(@Nullable Interceptor interceptor) {
        clientBuilder.addInterceptor(interceptor);
        return this;
    }

    /**
     * user-agent
     */
    public HttpUtils setUserAgent(String userAgent){
        // Stored statically on HttpHeaders, so the value is shared by every request, not only
        // those from this instance.
        HttpHeaders.setUserAgent(userAgent);
        return this;
    }

    /**
     * user-agent
     */
    public HttpUtils setUserAgentGetter(IUserAgentGetter userAgentGetter) {
        HttpHeaders.setUserAgentGetter(userAgentGetter);
        return this;
    }

    /**
     * 根据Tag取消请求
     */
    public void cancelTag(Object tag) {
        // tag must not be null, since equals is called on it. Queued and running calls are both
        // scanned because a matching request can be in either list. A fresh client still sees
        // calls from earlier clients, because they all share the builder's Dispatcher.
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public class DefaultHostnameVerifier implements HostnameVerifier {

        // 使用系统默认的主机名校验
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Defers to the platform's default HttpsURLConnection hostname check.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
