/*
 * Sends form POST requests through the shared OkHttpUtils client and reports either the body or an
 * error code to an ApiRequestCallback, retrying failed attempts within a time window. The
 * constructor stores the URL, headers, files and cookies and builds the request headers once. post
 * assembles the form, swaps the URL host through RefereeService when the Func_Referee feature is
 * on, and attaches a StringCallback whose overrides feed handleError or the callback. handleError
 * either gives up and reports the URL to RefereeService, or spends one retry and calls post again,
 * so post, handleError, url, startTimeMillis and retryCount share state across attempts. execute
 * builds the same request without the host swap and returns its Response.
 */
package com.talvetra.pelrovel.foundation.http;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.referee.RefereeService;
import com.zhy.http.okhttp.OkHttpUtils;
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

/**
 * http 请求
 */
public class HttpRequester {


    public static final String CODE_PARAM = "CODE";
    public static final String ACCESS_TOKEN_PARAM = "ACCESS_TOKEN";
    public static final String SESSION_ID_PARAM = "SESSIONID";
    public static final String TMP_ID_1 = "tmpid";
    public static final String TMP_ID_2 = "tmpid";
    public static final String TMP_ID_3 = "tmpid";
    public static final String ACCESS_TOKEN_NAME = "accessToken";
    public static final String ACCESS_TOKEN_FIELD = "accessToken";
    public static final String COOKIE_HEADER = "cookie";
    public static final String COOKIE_SEPARATOR = ";";


    public static final String MODE_PARAM = "MODE";

    public static final String APP_ID_PARAM = "APPID";

    public static final String MODE_NORMAL = "normal";

    public static final String MODE_GUEST = "guest";

    /**
     * TYPE_ONE, TYPE_TWO and TYPE_THREE are the first onError code for an empty URL, for no
     * network or a failure while handling a network error, and for a failure while handling a
     * response error.
     */
    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    private Log4Android classLog = new Log4Android(getClass().getSimpleName());

    public final int errorClassFlag = 1 << 12;
    /**
     * errorRetryFlag is 8192 and the three flags below sit just above it at 8193, 8194 and 8195.
     * handleError can therefore test errorCode > errorRetryFlag and still hand callers the low
     * part through & 0xfff; for example 8194 & 0xfff = 2, the same value as TYPE_TWO.
     */
    public final int errorRetryFlag = 1 << 13;
    public final int errorTimeoutFlag = errorRetryFlag + 1;
    public final int errorNetworkFlag = errorRetryFlag + 2;
    public final int errorResponseFlag = errorRetryFlag + 3;


    private Log4Android log = new Log4Android("HttpRequester");

    private final String userAgentHeader = "User-Agent";
    private final String contentEncodingHeader = "Content-Encoding";
    private final String gzipEncoding = "gzip";

    private final int defaultConnectTimeout = 5000;//ms
    private final int defaultReadTimeout = 15000;//ms
    private final int defaultWriteTimeout = 15000;//ms
    /**
     * Retries are allowed only within 20000 ms of the first attempt, because startTimeMillis is
     * set once and kept across retried posts.
     */
    private final int retryWindowMillis = 20000;//ms
    private final long bufferSize = 100 << 10;

    /**
     * onError receives the low error code, then the HTTP status or 0, then a message that is empty
     * except for response errors.
     */
    public interface ApiRequestCallback {
        void onResponse(String response);

        void onError(int errorCode, int errorCode2, String errorMessage);
    }

    private String url = "";

    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    /**
     * -1 marks that no attempt has been made yet, and post or execute set the time on first use
     * only. retryCount starts at 0 in the constructor, so no retry happens unless setRetryCount is
     * called first.
     */
    private long startTimeMillis = -1;
    private int retryCount = -1;

    protected ApiRequestCallback callback;

    public Map<String, String> requestHeaders;
    public Map<String, String> headers = null;
    protected FormFile[] files = null;
    public Map<String, String> cookies = null;

    /**
     * cancel is not synchronized, so volatile lets it see the call built by the latest post and
     * makes the canceled flag visible to the StringCallback overrides.
     */
    protected volatile RequestCall call = null;
    protected volatile boolean canceled = false;

    public HttpRequester(ApiRequestCallback callback, String url) {
        this(callback, url, null, null, null);
    }

    public HttpRequester(ApiRequestCallback callback, String url, Map<String, String> headers) {
        this(callback, url, headers, null, null);
    }

    public HttpRequester(ApiRequestCallback callback, String url, Map<String, String> headers, FormFile[] files) {
        this(callback, url, headers, files, null);
    }

    public HttpRequester(ApiRequestCallback callback, String url, Map<String, String> headers, FormFile[] files, Map<String, String> cookies) {
        this.url = url;
        connectTimeout = defaultConnectTimeout;
        readTimeout = defaultReadTimeout;
        writeTimeout = defaultWriteTimeout;
        retryCount = 0;
        startTimeMillis = -1l;
        this.callback = callback;
        this.headers = headers;
        this.files = files;
        this.cookies = cookies;
        this.requestHeaders = new HashMap<>();

        // Cookie pairs with an empty key or value are skipped and the rest are joined as key=value
        // with ";" and no space, so {a=1, b="", c=3} gives "a=1;c=3" in the map's iteration order.
        // No cookie header is added when nothing remains.
        String onlineCookies = "";
        if (this.cookies != null) {
            for (String key : this.cookies.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(this.cookies.get(key))) {
                    if (!TextUtils.isEmpty(onlineCookies)) {
                        onlineCookies += ";";
                    }

                    onlineCookies += key + "=" + this.cookies.get(key);
                }
            }
        }

        if (!StringUtils.isEmpty(onlineCookies)) {
            requestHeaders.put(COOKIE_HEADER, onlineCookies);
        }

        // Every request carries Content-Encoding: gzip and the encoded user agent, set once here
        // and reused by every post and execute.
        requestHeaders.put(contentEncodingHeader, gzipEncoding);

        requestHeaders.put(userAgentHeader, PelrovelKit.getEncodedUserAgent());
    }

    /**
     * Installs the trusted certificates on the shared OkHttp client; a failure is only printed.
     */
    public static void setCertificates(InputStream... certificates) {
        try {
            OkHttpUtils.a().a(certificates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as post.
     */
    public void start() {
        post();
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    /**
     * synchronized so a retry started from handleError and an outside call cannot interleave while
     * they update url and call.
     */
    public synchronized void post() {
        if (-1 == startTimeMillis) {
            startTimeMillis = System.currentTimeMillis();
        }
        // An empty URL is reported as onError(TYPE_ONE, 0, "") and no request is built.
        if (StringUtils.isEmpty(url)) {
            if (null != callback)
                callback.onError(TYPE_ONE, 0, "");
            return;
        }
        PostFormBuilder builder = OkHttpUtils.g().b(requestHeaders);

        // Each FormFile adds its parameter name, file name and file to the form in array order.
        if (files != null) {
            for (FormFile item : files) {
                builder.a(item.getParameterName(), item.getFileName(), item.getFile());
            }
        }

        log.debug((Object) ("post mUrl:" + url));
        log.debug((Object) ("post ApiConfig.getHost():" + ApiConfig.getHost()));

        // The host swap runs only for URLs that contain ApiConfig.getHost(); since url is
        // overwritten below, a retried post starts from the already swapped URL.
        if (url.contains(ApiConfig.getHost())) {
            //  裁决庭功能开关
            if (FunctionChecker.isFeatureEnabled("Func_Referee")) {
                try {
                    // A URL that java.net.URL cannot parse throws MalformedURLException, which is
                    // swallowed, so the request goes out with the unchanged URL.
                    URL url1 = new URL(url);
                    String host = url1.getHost();
                    log.debug((Object) ("post origin_host:" + host));

                    //    根据 url 获取 replacedHost
                    String replacehost = RefereeService.getInstance().getReplacedHost(url);

                    log.debug((Object) ("post replacedHost:" + replacehost));

                    // Nothing changes when the replacement is empty or equals the current host.
                    if (!TextUtils.isEmpty(replacehost) && !TextUtils.equals(replacehost, host)) {
                        // Pattern.quote makes dots in the host literal and
                        // Matcher.quoteReplacement does the same for $ and \ in the replacement.
                        // Only the first occurrence is replaced, so swapping host "a.b" for "c.d"
                        // leaves a later "a.b" in the path or query untouched.
                        String replacedUrl = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(replacehost));
                        //  记录 replacedHost 到 originHost 的映射
                        RefereeManager.getInstance().recordReplacement(host, replacehost);
                        Log4Android.getInstance().info((Object) ("http-referee-replace " + url + " -> " + replacedUrl));
                        url = replacedUrl;
                        log.debug((Object) ("post new mUrl:" + url));
                    }
                } catch (MalformedURLException ignored) {
                }
            }
        }

        // The caller's headers are passed into the chain alongside requestHeaders, followed by the
        // three timeout fields.
        call = builder.a(url).a(headers).a()
                .c(connectTimeout).a(readTimeout).b(writeTimeout);

        call.b(new StringCallback() {
            @Override
            public Object b(Response response) throws Exception {
                return a(response);
            }

            // Skipped once cancel has run; otherwise handleError gets errorNetworkFlag. Any
            // exception it throws, including one from the callback or from a retried post, becomes
            // onError(TYPE_TWO, 0, "").
            @Override
            public void a(Call call, Exception e) {
                try {
                    if (!canceled) {
                        handleError(errorNetworkFlag, 0, "");
                    }
                } catch (Exception e1) {
                    if (null != callback)
                        callback.onError(TYPE_TWO, 0, "");

                }
            }

            // The status code and message go to handleError with errorResponseFlag, and this path
            // does not check canceled. If that throws, the fallback reports TYPE_THREE with the
            // same status, or 0 and "" when response is null.
            @Override
            public void a(Response response, Call call, Exception e) {
                try {
                    handleError(errorResponseFlag, response.code(), response.message());
                } catch (Exception e1) {
                    if (null != callback)
                        callback.onError(TYPE_THREE, (response != null ? response.code() : 0), (response != null ? response.message() : ""));

                }

            }

            // Left empty, so nothing is delivered through this override.
            @Override
            public void a(Response response, String s) {

            }

            // The body is read into a string once, passed to onResponse when a callback is set,
            // and returned; an OkHttp response body can be consumed only once, so this string is
            // the only copy.
            @Override
            public String a(Response response) throws Exception {
                String res = "";
                res = response.body().string();
                if (null != callback) {
                    callback.onResponse(res);
                }
                return res;
            }
        });
    }


    /**
     * Builds the same request as post and returns the Response from call.d(), with no host swap
     * and no retry handling; for an empty URL onError(TYPE_ONE) is reported but building
     * continues.
     */
    public synchronized Response execute() throws IOException {
        if (-1 == startTimeMillis) {
            startTimeMillis = System.currentTimeMillis();
        }
        if (StringUtils.isEmpty(url)) {
            if (null != callback)
                callback.onError(TYPE_ONE, 0, "");
        }
        PostFormBuilder builder = OkHttpUtils.g().b(requestHeaders);

        if (files != null) {
            for (FormFile item : files) {
                builder.a(item.getParameterName(), item.getFileName(), item.getFile());
            }
        }

        call = builder.a(url).a(headers).a()
                .c(connectTimeout).a(readTimeout).b(writeTimeout);
        return call.d();
    }


    /**
     * The call is read once into a local so a concurrent post replacing it cannot change the
     * object between the null check and e(). canceled is set only when a call existed.
     */
    public void cancel() {
        RequestCall current = call;
        if (current != null) {
            current.e();
            canceled = true;
        }
    }

    /**
     * Gives up when no retries remain or more than 20000 ms have passed since the first attempt,
     * reporting the URL to RefereeService and passing the low code to onError. Example: with
     * setRetryCount(2), a network failure at 3 s leaves retryCount 1 and posts again, while one at
     * 25 s gives onError(2, 0, "").
     */
    private void handleError(int errorCode, int errorCode2, String error) throws Exception {
        if (retryCount <= 0 || System.currentTimeMillis() - startTimeMillis > (long) retryWindowMillis) {
            RefereeService.getInstance().reportFailure(url);
            callback.onError(errorCode & 0xfff, errorCode2, error);
        } else {
            // With no network the error is reported as TYPE_TWO at once, without spending a retry
            // or reporting to RefereeService.
            if (!PelrovelKit.isNetworkAvailable()) {
                callback.onError(TYPE_TWO, 0, "");
            } else {
                --retryCount;
                // All three error flags exceed errorRetryFlag, so each failure that reaches here
                // posts again.
                if (errorCode > errorRetryFlag) {
                    post();
                }
            }
        }
    }

    /**
     * Null entries are skipped, and an exception while closing one stream is printed so the loop
     * still closes the remaining streams.
     */
    public static void closeStreams(InputStream... streams) {
        for (InputStream stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
        }
    }
}
