/*
 * Sends one form POST or a GET through OkHttpUtils and hands the body text, or an integer error
 * code, to an ApiRequestCallback. The constructor turns chosen cookie entries into a single cookie
 * header and adds gzip Content-Encoding and User-Agent headers. postAsync, postSync and getAsync
 * then share the url, params, files, headers and timeouts. The two async methods may swap the
 * url's host for one from RefereeService when the url contains the API base URL. Their failure
 * handlers go through retryOrFail, which reissues the same method until the retry count or the
 * 20-second window from the first attempt runs out.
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
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class HttpRequester {

    /**
     * Receives either the response body string, or an int that is one of the ERROR_* values or the
     * low 12 bits of a retry type.
     */
    public interface ApiRequestCallback {
        void onResponse(String response);

        void onError3(int errorCode);
    }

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

    public static final String codeKey = "CODE";
    public static final String accessTokenKey = "ACCESS_TOKEN";
    public static final String sessionIdKey = "SESSIONID";
    public static final String tmpIdKey1 = "tmpid";
    public static final String tmpIdKey2 = "tmpid";
    public static final String tmpIdKey3 = "tmpid";
    public static final String accessTokenKeyA = "accessToken";
    public static final String accessTokenKeyB = "accessToken";

    public static final String cookieHeader = "cookie";
    public static final String cookieSeparator = ";";
    private Log4Android classLogger = new Log4Android(getClass().getSimpleName());

    /**
     * GET retry types set bit 12 (4096) plus a small low code. retryOrFail reports the low 12
     * bits, for example GET_RESPONSE_CODE 4099 & 0xFFF = 3.
     */
    public final int GET_RETRY_BASE = 1 << 12;
    public final int GET_RETRY_ERROR = GET_RETRY_BASE | 0x001;
    public final int GET_ERROR_CODE = GET_RETRY_BASE | 0x002;
    public final int GET_RESPONSE_CODE = GET_RETRY_BASE | 0x003;

    /**
     * POST types are 8193 to 8195 and every GET type is below 8192, which is what the type >
     * POST_BASE test in retryOrFail relies on.
     */
    public final int POST_BASE = 1 << 13;
    public final int POST_ERROR_CODE = POST_BASE | 0x001;
    public final int POST_FAILURE_CODE = POST_BASE | 0x002;
    public final int POST_RESPONSE_CODE = POST_BASE | 0x003;

    public static final int ERROR_EMPTY_URL = 1;
    public static final int ERROR_REQUEST_FAILED = 2;
    public static final int ERROR_RESPONSE_FAILED = 3;

    private Log4Android requestLogger = new Log4Android("HttpRequester");

    private final String userAgentHeader = "User-Agent";
    private final String contentEncodingHeader = "Content-Encoding";
    private final String gzipEncoding = "gzip";

    private final int defaultConnectTimeout = 5000;
    private final int defaultReadTimeout = 15000;
    private final int defaultWriteTimeout = 15000;

    /**
     * Milliseconds counted from startTime, the first attempt, not from the latest retry.
     */
    private final int retryTimeWindow = 20 * 1000;
    /**
     * retryCount starts at 0 and rises before each reissue, so at most 4 reissues (5 attempts)
     * happen before failure is reported.
     */
    private final int maxRetryCount = 4;
    private final long maxBufferSize = 100L * 1024L;

    private ApiRequestCallback callback;
    private String url = "";
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    /**
     * -1 means no request sent yet; the first call sets it, and retries keep it so they share one
     * time window.
     */
    private long startTime = -1;
    private int retryCount = -1;
    private Map<String, String> headers;
    private Map<String, String> params = null;
    private FormFile[] files = null;
    private Map<String, String> cookies = null;
    /**
     * Written by the synchronized request methods and read without the lock by cancel, hence
     * volatile.
     */
    private volatile RequestCall requestCall = null;


    /**
     * Reads the cookies map only by fixed keys. For {CODE=a, SESSIONID=b, tmpid=c} the header
     * becomes "CODE=a;SESSIONID=b;tmpid=c", followed by ";accessToken=…" when that key is present.
     */
    public HttpRequester(ApiRequestCallback callback, String url, Map<String, String> params,
                         FormFile[] files, Map<String, String> cookies) {
        this.url = url;
        this.connectTimeout = defaultConnectTimeout;
        this.readTimeout = defaultReadTimeout;
        this.writeTimeout = defaultWriteTimeout;
        this.retryCount = 0;
        this.startTime = -1;

        this.callback = callback;
        this.params = params;
        this.files = files;
        this.cookies = cookies;
        headers = new HashMap<>();
        String cookie = "";
        // CODE and ACCESS_TOKEN are exclusive: ACCESS_TOKEN is written only when CODE is absent.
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
            // ';' is added only when something already precedes the entry, so the header never
            // starts with a separator.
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
        if ((this.cookies != null) && (this.cookies.containsKey("tmpid")) && (cookie != null) && (!cookie.contains("tmpid"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "tmpid=" + (String) this.cookies.get("tmpid");
        }
        if ((this.cookies != null) && (this.cookies.containsKey("tmpid")) && (cookie != null) && (!cookie.contains("tmpid"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "tmpid=" + (String) this.cookies.get("tmpid");
        }
        if ((this.cookies != null) && (this.cookies.containsKey("accessToken"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "accessToken=" + (String) this.cookies.get("accessToken");
        }
        if ((this.cookies != null) && (this.cookies.containsKey("accessToken")) && (cookie != null) && (!cookie.contains("accessToken"))) {
            if (!StringUtils.isEmpty(cookie)) {
                cookie = cookie + ";";
            }
            cookie = cookie + "accessToken=" + (String) this.cookies.get("accessToken");
        }
        // With null cookies or none of the keys present, no cookie header is set at all.
        if (!StringUtils.isEmpty(cookie)) {
            this.headers.put("cookie", cookie);
        }
        this.headers.put("Content-Encoding", "gzip");
        this.headers.put("User-Agent", AidKit.getEncodedUserAgent());
    }

    public HttpRequester(ApiRequestCallback callback, String url) {
        this(callback, url, null, null, null);
    }

    public HttpRequester(ApiRequestCallback callback, String url, Map<String, String> params) {
        this(callback, url, params, null, null);
    }

    public HttpRequester(ApiRequestCallback callback, String url, Map<String, String> params, FormFile[] files) {
        this(callback, url, params, files, null);
    }

    /**
     * Also re-entered from retryOrFail. Each call rebuilds the builder and RequestCall from the
     * current fields.
     */
    public synchronized void postAsync() {
        // Set only on the first attempt; retries find it already set and keep the original start
        // time.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }

        // With a callback present, an empty url is reported as ERROR_EMPTY_URL and nothing is
        // sent.
        if ((StringUtils.isEmpty(url)) && (callback != null)) {
            callback.onError3(ERROR_EMPTY_URL);
            return;
        }
        PostFormBuilder builder = OkHttpUtils.g().b(headers);
        // Each FormFile's parameter name, file name and file are given to the builder in array
        // order.
        if (files != null) {
            for (FormFile file : files) {
                builder.a(file.getParameterName(), file.getFileName(), file.getFile());
            }
        }
        requestLogger.debug(("post mUrl:" + url));
        requestLogger.debug(("post GameApiConfig.getHost():" + ApiConfig.getApiBaseUrl()));
        // Requests to the API host may be redirected to a host chosen by the referee service
        if ((url.contains(ApiConfig.getApiBaseUrl()))) {
            try {
                // A malformed url throws here and the exception is swallowed, so the request goes
                // out with the url unchanged.
                String host = new URL(url).getHost();
                requestLogger.debug(("post origin_host:" + host));

                // An empty result, or one equal to the current host, leaves the url as it is.
                String replacedHost = RefereeService.getInstance().resolveHost(url);
                requestLogger.debug(("post replacedHost:" + replacedHost));
                if ((!TextUtils.isEmpty(replacedHost))
                        && (!TextUtils.equals(replacedHost, host))) {
                    // Only the first occurrence of the host text, the authority part, is swapped.
                    // The url field itself is overwritten, so retries and reportFailure see the
                    // rewritten URL.
                    String replacedUrl = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(replacedHost));
                    Log4Android.getDefault().warn("http-referee-replace " + url + " -> " + replacedUrl);

                    url = replacedUrl;
                    requestLogger.debug(("post new mUrl:" + url));
                }
            } catch (MalformedURLException ignore) {
            }
        }
        // Built from the current url, params and the three timeouts, then stored so cancel can
        // reach it.
        requestCall = builder
                .a(url)
                .a(params)
                .a()
                .c(connectTimeout)
                .a(readTimeout)
                .b(writeTimeout);

        requestCall.b(new StringCallback() {
            // Retries as POST_FAILURE_CODE. If retryOrFail itself throws, ERROR_REQUEST_FAILED is
            // reported instead.
            @Override
            public void a(Call call, Exception e) {
                try {
                    retryOrFail(POST_FAILURE_CODE);
                } catch (Exception e2) {
                    if (callback != null) {
                        callback.onError3(ERROR_REQUEST_FAILED);
                    }
                }
            }

            // Retries as POST_RESPONSE_CODE. If retryOrFail throws, ERROR_RESPONSE_FAILED is
            // reported instead.
            @Override
            public void a(Response response, Call call, Exception e) {
                try {
                    retryOrFail(POST_RESPONSE_CODE);
                } catch (Exception e2) {
                    if (callback != null) {
                        callback.onError3(ERROR_RESPONSE_FAILED);
                    }
                }
            }

            // Success path: the body string goes to onResponse when a callback is set.
            @Override
            public void a(Response response, String callbackString) {
                if (callback != null) {
                    callback.onResponse(callbackString);
                }
            }
        });
    }

    /**
     * Blocking variant. It does no host rewrite and no retry; any IOException from the call goes
     * to the caller.
     */
    public synchronized Response postSync() throws IOException {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        if ((StringUtils.isEmpty(url)) && (callback != null)) {
            callback.onError3(ERROR_EMPTY_URL);
        }
        PostFormBuilder builder = OkHttpUtils.g().b(headers);
        if (files != null) {
            for (FormFile file : files) {
                builder.a(file.getParameterName(), file.getFileName(), file.getFile());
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
     * Copies the volatile field into a local first, so the null check and the call use the same
     * RequestCall.
     */
    public void cancel() {
        RequestCall call = requestCall;
        if (call != null) {
            call.e();
        }
    }

    /**
     * Same flow as postAsync without file parts; failures retry with the GET_* types.
     */
    public synchronized void getAsync() {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        if (StringUtils.isEmpty(url) && callback != null) {
            callback.onError3(ERROR_EMPTY_URL);
            return;
        }
        GetBuilder builder = OkHttpUtils.d().b(headers);
        if (url.contains(ApiConfig.getApiBaseUrl())) {
            try {
                String host = new URL(url).getHost();

                requestLogger.debug("post origin_host:" + host);
                String replacedHost = RefereeService.getInstance().resolveHost(url);
                if (!TextUtils.isEmpty(replacedHost) && !TextUtils.equals(replacedHost, host)) {
                    String replacedUrl = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(replacedHost));
                    Log4Android.getDefault().warn("http-referee-replace " + url + " -> " + replacedUrl);
                    url = replacedUrl;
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
        // Handlers mirror postAsync: GET_ERROR_CODE falls back to ERROR_REQUEST_FAILED,
        // GET_RESPONSE_CODE to ERROR_RESPONSE_FAILED.
        requestCall.b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                try {
                    retryOrFail(GET_ERROR_CODE);
                } catch (Exception e2) {
                    if (callback != null) {
                        callback.onError3(ERROR_REQUEST_FAILED);
                    }
                }
            }

            @Override
            public void a(Response response, Call call, Exception e) {
                try {
                    retryOrFail(GET_RESPONSE_CODE);
                } catch (Exception e2) {
                    if (callback != null) {
                        callback.onError3(ERROR_RESPONSE_FAILED);
                    }
                }
            }

            @Override
            public void a(Response response, String callbackString) {
                if (callback != null) {
                    callback.onResponse(callbackString);
                }
            }
        });
    }

    // Retries the request while attempts and time remain; otherwise reports the low 12 bits of the type as error code.
    private void retryOrFail(int type) throws Exception {
        // Example: a failure with retryCount already 4, or one 20001 ms after the first attempt,
        // reports the url to RefereeService and gives the caller type & 0xFFF.
        if ((retryCount >= maxRetryCount) || (System.currentTimeMillis() - startTime > retryTimeWindow)) {
            RefereeService.getInstance().reportFailure(url);
            callback.onError3(type & 0xFFF);
            return;
        }
        // When the network is unavailable it reports ERROR_REQUEST_FAILED at once, without using
        // up an attempt or reporting the url.
        if (!AidKit.isNetworkAvailable()) {
            callback.onError3(ERROR_REQUEST_FAILED);
        } else {
            retryCount += 1;
            // Reissues whichever method failed. That reruns the host rewrite and replaces
            // requestCall, so cancel targets the newest attempt.
            if (type > POST_BASE) {
                postAsync();
            } else {
                getAsync();
            }
        }
    }
}
