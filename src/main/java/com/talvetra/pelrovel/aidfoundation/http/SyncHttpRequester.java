/*
 * Blocking counterpart of HttpRequester: post and get build a form POST or a GET from the stored
 * url, params, files and headers, and return the Response to the caller. They return null when the
 * url is empty. The constructors turn chosen cookie entries into one cookie header and add a
 * User-Agent; the six-argument form can adopt a caller's header map and leave the cookie out. Both
 * request methods may replace the url's host with one from RefereeService when the url contains
 * the API base URL. They keep the built RequestCall in a volatile field so cancel can stop it from
 * another thread.
 */
package com.talvetra.pelrovel.aidfoundation.http;

import android.text.TextUtils;

import com.talvetra.pelrovel.aid.ApiConfig;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.foundation.http.FormFile;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.referee.RefereeService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

public class SyncHttpRequester {
    /**
     * Passes the streams to OkHttpUtils; any exception is printed and swallowed, so the caller
     * gets no failure signal.
     */
    public static void setCertificates(InputStream... certificates) {
        try {
            OkHttpUtils.a().a(certificates);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private Log4Android logger = new Log4Android("HttpRequester");


    private final String userAgentHeader = "User-Agent";

    private final int defaultConnectTimeout = 5000;
    private final int defaultReadTimeout = 15000;
    private final int defaultWriteTimeout = 15000;

    private final int retryTimeWindow = 20 * 1000;
    private final int maxRetryCount = 4;
    private final long maxBufferSize = 100L * 1024L;

    private String url = "";
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private long startTime = -1;
    private int retryCount = -1;
    private Map<String, String> headers;
    private Map<String, String> params = null;
    private FormFile[] files = null;
    private Map<String, String> cookies = null;
    /**
     * Written inside the synchronized post and get and read by cancel without the lock, hence
     * volatile.
     */
    private volatile RequestCall requestCall = null;

    private Log4Android headerLogger = new Log4Android(getClass().getSimpleName());

    /**
     * Same cookie order as HttpRequester but stops after tmpid. For {ACCESS_TOKEN=t, tmpid=c} the
     * header is "ACCESS_TOKEN=t;tmpid=c". No Content-Encoding header is added.
     */
    public SyncHttpRequester(String url, Map<String, String> params, FormFile[] files, Map<String, String> cookies) {
        this.url = url;
        connectTimeout = defaultConnectTimeout;
        readTimeout = defaultReadTimeout;
        writeTimeout = defaultWriteTimeout;
        retryCount = 0;
        startTime = -1L;

        this.params = params;
        this.files = files;
        this.cookies = cookies;
        headers = new HashMap<>();

        String cookie = "";
        // ACCESS_TOKEN is used only when CODE is absent; the two never appear together.
        if ((this.cookies != null) && (this.cookies.containsKey("CODE"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "CODE=" + (String) this.cookies.get("CODE");
        } else if ((this.cookies != null) && (this.cookies.containsKey("ACCESS_TOKEN"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "ACCESS_TOKEN=" + (String) this.cookies.get("ACCESS_TOKEN");
        }
        if ((this.cookies != null) && (this.cookies.containsKey("SESSIONID"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "SESSIONID=" + (String) this.cookies.get("SESSIONID");
        }
        if ((this.cookies != null) && (this.cookies.containsKey("tmpid"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "tmpid=" + (String) this.cookies.get("tmpid");
        }
        // With null cookies or none of the keys present, no cookie header is set.
        if (!StringUtils.isEmpty(cookie)) {
            headers.put("cookie", cookie);
        }
        headers.put("User-Agent", AidKit.getEncodedUserAgent());
    }

    /**
     * A non-null headers map is stored, not copied, so the caller's own map gains User-Agent and
     * possibly cookie. With addCookie false the cookie string is still built but never stored.
     */
    public SyncHttpRequester(String url, Map<String, String> params, FormFile[] files, Map<String, String> cookies, Map<String, String> headers, boolean addCookie) {
        this.url = url;
        connectTimeout = defaultConnectTimeout;
        readTimeout = defaultReadTimeout;
        writeTimeout = defaultWriteTimeout;
        retryCount = 0;
        startTime = -1L;

        this.params = params;
        this.files = files;
        this.cookies = cookies;
        if (headers == null) {
            this.headers = new HashMap<>();
        } else {
            this.headers = headers;
        }

        String cookie = "";
        if ((this.cookies != null) && (this.cookies.containsKey("CODE"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "CODE=" + (String) this.cookies.get("CODE");
        } else if ((this.cookies != null) && (this.cookies.containsKey("ACCESS_TOKEN"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "ACCESS_TOKEN=" + (String) this.cookies.get("ACCESS_TOKEN");
        }
        if ((this.cookies != null) && (this.cookies.containsKey("SESSIONID"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "SESSIONID=" + (String) this.cookies.get("SESSIONID");
        }
        if ((this.cookies != null) && (this.cookies.containsKey("tmpid"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "tmpid=" + (String) this.cookies.get("tmpid");
        }
        // Both conditions are needed: a cookie header is written only when there is a value and
        // the caller asked for it.
        if ((!StringUtils.isEmpty(cookie)) && (addCookie)) {
            this.headers.put("cookie", cookie);
        }
        this.headers.put("User-Agent", AidKit.getEncodedUserAgent());
        headerLogger.info("mHeaders:" + this.headers.size());
    }

    public SyncHttpRequester(String url) {
        this(url, null, null, null);
    }

    public SyncHttpRequester(String url, Map<String, String> params) {
        this(url, params, null, null);
    }

    public SyncHttpRequester(String url, Map<String, String> params, FormFile[] files) {
        this(url, params, files, null);
    }

    /**
     * Callers must handle a null return for an empty url. IOException from the call is not caught
     * and reaches the caller.
     */
    public synchronized Response post() throws IOException {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        // Each FormFile's parameter name, file name and file are given to the builder in array
        // order before the url is set.
        PostFormBuilder builder = OkHttpUtils.g().b(headers);
        if (files != null) {
            for (FormFile file : files) {
                builder.a(file.getParameterName(), file.getFileName(), file.getFile());
            }
        }
        logger.debug(("syncPost this.mUrl:" + url));
        logger.debug(("syncPost GameApiConfig.getHost():" + ApiConfig.getApiBaseUrl()));
        // Requests to the API host may be redirected to a host chosen by the referee service
        if ((url.contains(ApiConfig.getApiBaseUrl()))) {
            try {
                // A malformed url throws here and is swallowed, so the request uses the url
                // unchanged.
                String host = new URL(url).getHost();
                logger.debug(("syncPost origin_host:" + host));
                String replacedHost = RefereeService.getInstance().resolveHost(url);
                logger.debug(("syncPost replacedHost:" + replacedHost));

                if ((!TextUtils.isEmpty(replacedHost))
                        && (!TextUtils.equals(replacedHost, host))) {
                    // Only the first occurrence of the host text is replaced, and the field is
                    // overwritten, so later calls on this instance start from the rewritten URL.
                    String replacedUrl = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(replacedHost));
                    Log4Android.getDefault().warn("http-referee-replace " + url + " -> " + replacedUrl);

                    url = replacedUrl;
                    logger.debug(("syncPost new mUrl:" + url));
                }
            } catch (MalformedURLException ignore) {
            }
        }
        // Built from the possibly rewritten url, params and the three timeouts, and stored so
        // cancel can reach it while the call blocks.
        requestCall = builder
                .a(url)
                .a(params)
                .a()
                .c(connectTimeout)
                .a(readTimeout)
                .b(writeTimeout);
        return requestCall.d();
    }

    /**
     * Same host rewrite as post but without file parts; params still go to the builder. It returns
     * null for an empty url.
     */
    public synchronized Response get() throws IOException {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        GetBuilder builder = OkHttpUtils.d().b(headers);
        logger.debug(("syncPost this.mUrl:" + url));
        logger.debug(("syncPost GameApiConfig.getHost():" + ApiConfig.getApiBaseUrl()));
        if (url.contains(ApiConfig.getApiBaseUrl())) {
            try {
                String host = new URL(url).getHost();
                logger.debug(("syncPost origin_host:" + host));
                // An empty result, or one equal to the current host, leaves the url unchanged.
                String replacedHost = RefereeService.getInstance().resolveHost(url);
                logger.debug(("syncPost replacedHost:" + replacedHost));

                if ((!TextUtils.isEmpty(replacedHost))
                        && (!TextUtils.equals(replacedHost, host))) {
                    String replacedUrl = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(replacedHost));
                    Log4Android.getDefault().warn("http-referee-replace " + url + " -> " + replacedUrl);
                    url = replacedUrl;
                    logger.debug(("syncPost new mUrl:" + url));
                }
            } catch (MalformedURLException ignore) {
            }
        }
        requestCall = builder
                .a(url)
                .a(params)
                .a()
                .c(connectTimeout)
                .a(readTimeout)
                .b(writeTimeout);
        return requestCall.d();
    }

    /**
     * Copies the volatile field into a local first, so the null check and the call act on the same
     * RequestCall.
     */
    public void cancel() {
        RequestCall call = requestCall;
        if (call != null) {
            call.e();
        }
    }
}
