/*
 * Sends synchronous and callback-based GET and POST requests with host rewriting, retries and
 * health reporting. Every public method builds its request through buildGetRequest or
 * buildPostRequest. These fail fast when there is no network, take a replacement host from the
 * test-environment switcher, the DNS layer or RefereeService, and add certificates, timeouts and
 * headers. The callers wrap this in a loop of at most three attempts inside a 20 second window,
 * pausing one second between attempts. Failures go to RefereeService and, in several paths, to
 * DNSManager. setContext must be called before any HTTPS request to an IP host, because the
 * certificate is read from the app assets.
 */
package com.talvetra.http;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.IssueChecker;
import com.talvetra.framework.Framework;
import com.talvetra.framework.dns.DNSConfig;
import com.talvetra.http.exception.HttpBaseException;
import com.talvetra.http.exception.HttpResponseStatusErrorException;
import com.talvetra.http.exception.NetworkUnavailableException;
import com.talvetra.mmhttp.HttpUtils;
import com.talvetra.mmhttp.callback.AbsCallback;
import com.talvetra.mmhttp.request.GetRequest;
import com.talvetra.mmhttp.request.PostRequest;
import com.talvetra.mmutil.NetUtils;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.momodns.datalayer.HostDataManager;
import com.talvetra.momodns.search.DNSManager;
import com.talvetra.referee.InternetAddress;
import com.talvetra.referee.RefereeService;
import com.talvetra.testenvironment.EnvSwitcher;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

public class MMHttp {
    /**
     * Optional source of a header that the builders add when withCoo is true; null turns that
     * header off.
     */
    private static ICooGetter cooGetter;
    private static ITrafficCounter trafficCounter;

    /**
     * Used only to open the certificate asset for HTTPS requests whose host is an IP address.
     */
    private static Context context;

    public static void setContext(Context context) {
        MMHttp.context = context;
    }

    /**
     * Connect timeout in milliseconds, applied to POSTs that carry files.
     */
    private static final int SHORT_TIMEOUT = 10 * 1000;
    /**
     * Read timeout in milliseconds for long-timeout GETs and for POSTs with files or longTimeout
     * set.
     */
    private static final int LONG_TIMEOUT = 60 * 1000;
    /**
     * With retries++ < MAX_RETRIES the loop runs attempts 1, 2 and 3; after the third failure
     * retries equals 3, so the error is rethrown.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * A retry is allowed only while the time since the first attempt is at most this many
     * milliseconds, e.g. a first attempt failing after 25 seconds is rethrown at once.
     */
    private static final long RETRY_TIME_LIMIT = 20 * 1000;

    public static void setCooGetter(ICooGetter cooGetter) {
        MMHttp.cooGetter = cooGetter;
    }

    public static void setTrafficCounter(ITrafficCounter pTrafficCounter) {
        MMHttp.trafficCounter = pTrafficCounter;
    }

    /**
     * Returns the first 2xx response, and the caller must close it; a non-2xx response is closed
     * here and becomes HttpResponseStatusErrorException, which is never retried.
     */
    public static Response postWithRetry(String requestUrl, byte[] postBody, Map<String, String> params, FormFile[] files, Map<String, String> headers, boolean withCoo, boolean longTimeout) throws Exception {
        int retries = 0;
        PostRequest request = null;
        // Set once the outcome should not be blamed on the rewritten URL, so the finally block
        // skips DNSManager.reportFailure.
        boolean requestFinished = false;

        long start = System.currentTimeMillis();

        while (retries++ < MAX_RETRIES) {
            try {
                // Rebuilt on every attempt, so the network check and host selection run again each
                // time.
                request = buildPostRequest(requestUrl, postBody, params, files, headers, withCoo, longTimeout);
                Response response = request.execute();
                int status = response.code();
                // Any status outside 200..299, e.g. 304 or 404, counts as a failure; closing here
                // releases the response because it is never returned.
                if (status < 200 || status > 299) {
                    response.close();
                    throw new HttpResponseStatusErrorException(status);
                }
                requestFinished = true;
                // Reports the rewritten URL actually used, not requestUrl.
                DNSManager.getInstance().reportSuccess(request.getUrl());
                return response;
            } catch (HttpResponseStatusErrorException exception) {
                // Only 500 and above count against the host in RefereeService; a 4xx is thrown
                // without reporting there, but the finally block still reports the URL to
                // DNSManager.
                if (exception.code >= 500) {
                    RefereeService.getInstance().reportFailure(requestUrl);
                }
                throw exception;
            } catch (NetworkUnavailableException exception) {
                // no network: the host is not reported as failed
                requestFinished = true;
                // buildPostRequest throws this before request is reassigned, so request may still
                // hold the previous attempt's URL; the flag above keeps finally from reporting it.
                throw exception;
            } catch (Throwable throwable) {
                // Any other error, such as an I/O failure, is reported to RefereeService on every
                // attempt, whether or not it is retried.
                RefereeService.getInstance().reportFailure(requestUrl);
                if (retries < MAX_RETRIES && (System.currentTimeMillis() - start) <= RETRY_TIME_LIMIT) {
                    // A retry is pointless without a network, so in that case the original error
                    // is rethrown as is; an interrupt during the one second sleep ends the call
                    // with InterruptedException.
                    if (NetUtils.isNetworkAvailable()) {
                        Thread.sleep(1000);
                    } else {
                        throw throwable;
                    }
                } else {
                    throw throwable;
                }
            } finally {
                // Runs after each failed attempt, including retried ones, so DNSManager can see up
                // to three failures for one call.
                if (!requestFinished && request != null) {
                    DNSManager.getInstance().reportFailure(request.getUrl());
                }
            }
        }

        // After the loop, reports the last built URL and throws a generic HttpBaseException.
        if (request != null) {
            DNSManager.getInstance().reportFailure(request.getUrl());
        }
        throw new HttpBaseException("errormsg_http_statuserror");
    }

    /**
     * Same as postWithRetry with the default read timeout, unless files are attached.
     */
    public static Response post(String requestUrl, byte[] postBody, Map<String, String> params, FormFile[] files, Map<String, String> headers, boolean withCoo) throws Exception {
        return postWithRetry(requestUrl, postBody, params, files, headers, withCoo, false);
    }

    /**
     * Only errors thrown while building the request or handing it to execute(callback) are
     * retried; results delivered through the callback are not seen by this loop, and DNSManager is
     * never told.
     */
    public static void postAsync(String requestUrl, byte[] postBody, Map<String, String> params, FormFile[] files, Map<String, String> headers, boolean withCoo, AbsCallback callback) throws Exception {
        int retries = 0;
        long start = System.currentTimeMillis();
        while (retries++ < MAX_RETRIES) {
            try {
                PostRequest request = buildPostRequest(requestUrl, postBody, params, files, headers, withCoo, false);
                // Returns as soon as execute(callback) returns without throwing.
                request.execute(callback);
                return;
            } catch (NetworkUnavailableException exception) {
                // No network: rethrown at once without reporting the host.
                throw exception;
            } catch (Throwable throwable) {
                RefereeService.getInstance().reportFailure(requestUrl);
                if (retries < MAX_RETRIES && (System.currentTimeMillis() - start) <= RETRY_TIME_LIMIT) {
                    if (NetUtils.isNetworkAvailable()) {
                        Thread.sleep(1000);
                    } else {
                        throw throwable;
                    }
                } else {
                    throw throwable;
                }
            }
        }
    }

    /**
     * Like postAsync but for GET, and it also appends the request and each error to
     * HttpErrorLogger under requestUrl.
     */
    public static void getAsync(String requestUrl, Map<String, String> params, Map<String, String> headers, boolean withCoo, AbsCallback callback) throws Exception {
        if (Framework.debugMode) {
            Log4Android.getInstance().debug("Api get request: " + requestUrl);
        }
        // Recorded only if the logger is enabled and beginLog was already called for this exact
        // URL string.
        HttpErrorLogger.appendLog(requestUrl, "MMHttp get " + requestUrl);
        int retries = 0;
        long start = System.currentTimeMillis();
        while (retries++ < MAX_RETRIES) {
            try {
                GetRequest request = buildGetRequest(requestUrl, params, headers, withCoo, false, false);
                request.execute(callback);
                return;
            } catch (NetworkUnavailableException exception) {
                HttpErrorLogger.appendLog(requestUrl, "Error:" + exception.getMessage());
                throw exception;
            } catch (Throwable throwable) {
                HttpErrorLogger.appendLog(requestUrl, "Error:" + throwable.getMessage());
                RefereeService.getInstance().reportFailure(requestUrl);
                if (retries < MAX_RETRIES && (System.currentTimeMillis() - start) <= RETRY_TIME_LIMIT) {
                    if (NetUtils.isNetworkAvailable()) {
                        Thread.sleep(1000);
                    } else {
                        throw throwable;
                    }
                } else {
                    throw throwable;
                }
            }
        }
        throw new HttpBaseException("errormsg_http_statuserror");
    }

    /**
     * Synchronous GET with the default read timeout; it follows the same retry, status and
     * DNSManager rules as postWithRetry, and the caller must close the returned response.
     */
    public static Response get(String requestUrl, Map<String, String> params, Map<String, String> headers, boolean withCoo) throws Exception {
        if (Framework.debugMode) {
            Log4Android.getInstance().debug("Api get request: " + requestUrl);
        }
        GetRequest request = null;
        boolean requestFinished = false;

        int retries = 0;
        long start = System.currentTimeMillis();
        while (retries++ < MAX_RETRIES) {
            try {
                request = buildGetRequest(requestUrl, params, headers, withCoo, false, false);
                Response response = request.execute();
                int status = response.code();
                if (status < 200 || status > 299) {
                    response.close();
                    throw new HttpResponseStatusErrorException(status);
                }
                DNSManager.getInstance().reportSuccess(request.getUrl());
                requestFinished = true;
                return response;
            } catch (HttpResponseStatusErrorException exception) {
                if (exception.code >= 500) {
                    RefereeService.getInstance().reportFailure(requestUrl);
                }
                throw exception;
            } catch (NetworkUnavailableException exception) {
                // no network: the host is not reported as failed
                requestFinished = true;
                throw exception;
            } catch (Throwable throwable) {
                RefereeService.getInstance().reportFailure(requestUrl);
                if (retries < MAX_RETRIES && (System.currentTimeMillis() - start) <= RETRY_TIME_LIMIT) {
                    if (NetUtils.isNetworkAvailable()) {
                        Thread.sleep(1000);
                    } else {
                        throw throwable;
                    }
                } else {
                    throw throwable;
                }
            } finally {
                if (!requestFinished && request != null) {
                    DNSManager.getInstance().reportFailure(request.getUrl());
                }
            }
        }

        if (request != null) {
            DNSManager.getInstance().reportFailure(request.getUrl());
        }

        throw new HttpBaseException("errormsg_http_statuserror");
    }

    /**
     * Long-timeout GET through an optional proxy, where a null proxy skips the proxy call; it
     * reports failures to RefereeService but never to DNSManager.
     */
    public static Response getWithProxy(String requestUrl, Map<String, String> params, Map<String, String> headers, boolean withCoo, Proxy proxy) throws Exception {
        if (Framework.debugMode) {
            Log4Android.getInstance().debug("Api get Proxy request: " + requestUrl);
        }
        int retries = 0;
        long start = System.currentTimeMillis();
        while (retries++ < MAX_RETRIES) {
            try {
                GetRequest request = buildGetRequest(requestUrl, params, headers, withCoo, true, false);
                if (proxy != null) {
                    request.proxy(proxy);
                }
                Response response = request.execute();
                int status = response.code();
                if (status < 200 || status > 299) {
                    response.close();
                    throw new HttpResponseStatusErrorException(status);
                }
                return response;
            } catch (HttpResponseStatusErrorException exception) {
                if (exception.code >= 500) {
                    RefereeService.getInstance().reportFailure(requestUrl);
                }
                throw exception;
            } catch (NetworkUnavailableException exception) {
                throw exception;
            } catch (Throwable throwable) {
                RefereeService.getInstance().reportFailure(requestUrl);
                if (retries < MAX_RETRIES && (System.currentTimeMillis() - start) <= RETRY_TIME_LIMIT) {
                    if (NetUtils.isNetworkAvailable()) {
                        Thread.sleep(1000);
                    } else {
                        throw throwable;
                    }
                } else {
                    throw throwable;
                }
            }
        }

        throw new HttpBaseException("errormsg_http_statuserror");
    }

    /**
     * Delegates to getImage with isImage false, which still uses the long read timeout, unlike
     * get.
     */
    public static Response getDefault(String requestUrl, Map<String, String> params, Map<String, String> headers, boolean withCoo) throws Exception {
        return getImage(requestUrl, params, headers, withCoo, false);
    }

    /**
     * Synchronous long-timeout GET that also records success or the failure cause for image loads
     * while IssueChecker is enabled.
     */
    public static Response getImage(String requestUrl, Map<String, String> params, Map<String, String> headers, boolean withCoo, boolean isImage) throws Exception {
        Log4Android.getInstance().debug("rowan MMHttp get request:" + requestUrl);
        GetRequest request = null;
        boolean requestFinished = false;

        int retries = 0;
        long start = System.currentTimeMillis();

        // Holds the latest failure text so the finally block can log why this attempt failed.
        String errorCause = null;
        while (retries++ < MAX_RETRIES) {
            try {
                request = buildGetRequest(requestUrl, params, headers, withCoo, true, isImage);
                Response response = request.execute();
                int status = response.code();
                if (status < 200 || status > 299) {
                    response.close();
                    throw new HttpResponseStatusErrorException(status);
                }
                requestFinished = true;
                DNSManager.getInstance().reportSuccess(request.getUrl());
                if (isImage && IssueChecker.enabled) {
                    IssueChecker.recordLog("load image success");
                }
                return response;
            } catch (HttpResponseStatusErrorException exception) {
                if (exception.code >= 500) {
                    RefereeService.getInstance().reportFailure(requestUrl);
                }
                errorCause = "HttpResponseStatusErrorException " + exception.code + " -- " + exception.getMessage();
                throw exception;
            } catch (NetworkUnavailableException exception) {
                errorCause = "NetworkUnavailableException";
                // no network: the host is not reported as failed
                requestFinished = true;
                throw exception;
            } catch (Throwable throwable) {
                // May be null when the throwable has no message, which gives "reason: null" in the
                // log.
                errorCause = throwable.getMessage();
                RefereeService.getInstance().reportFailure(requestUrl);
                if (retries < MAX_RETRIES && (System.currentTimeMillis() - start) <= RETRY_TIME_LIMIT) {
                    if (NetUtils.isNetworkAvailable()) {
                        Thread.sleep(1000);
                    } else {
                        throw throwable;
                    }
                } else {
                    throw throwable;
                }
            } finally {
                // Logs the failure for image loads, then reports the URL to DNSManager; this runs
                // after each failed attempt except the no-network case.
                if (!requestFinished && request != null) {
                    if (isImage && IssueChecker.enabled) {
                        IssueChecker.recordLog("load image failed. reason: " + errorCause);
                    }
                    DNSManager.getInstance().reportFailure(request.getUrl());
                }
            }
        }

        if (request != null) {
            DNSManager.getInstance().reportFailure(request.getUrl());
        }
        throw new HttpBaseException("errormsg_http_statuserror");
    }

    /**
     * Builds one GET: checks connectivity, swaps the host if a mapping applies, then sets the
     * timeout, certificate, params, headers, Host and the cooGetter header. Offline it throws
     * NetworkUnavailableException before parsing the URL; a malformed requestUrl fails in new URL
     * with MalformedURLException.
     */
    private static GetRequest buildGetRequest(String requestUrl, Map<String, String> params, Map<String, String> headers, boolean withCoo, boolean longTimeout, boolean isImageRequest) throws Exception {
        if (!NetUtils.isNetworkAvailable()) {
            throw new NetworkUnavailableException();
        }

        URL requestURL = new URL(requestUrl);
        String originHost = requestURL.getHost();
        // Host choice has a fixed priority: the test-environment mapping first, then a DNS record
        // when DNSConfig is enabled, otherwise RefereeService. A result that is empty, null or
        // equal to the original host leaves the URL unchanged.
        String replaceHost = null;
        //TestEnv
        if (EnvSwitcher.isTestEnvFromFile()) {
            replaceHost = EnvSwitcher.getInstance().mapHost(originHost);
            Log4Android.getInstance().debug("rowan", "TestEnv:Host Swtich To:" + replaceHost);
        } else if (DNSConfig.enabled && DNSManager.getInstance().hasRecord(originHost)) {
            replaceHost = DNSManager.getInstance().resolve(originHost);
        } else {
            replaceHost = RefereeService.getInstance().getBestHost(requestUrl);
        }

        String originRequestUrl = requestUrl;
        if (!TextUtils.isEmpty(replaceHost) && !TextUtils.equals(replaceHost, originHost)) {
            requestUrl = requestUrl.replaceFirst(Pattern.quote(originHost), Matcher.quoteReplacement(replaceHost));
            if (Framework.debugMode) {
                Log4Android.getInstance().info("http-referee-replace " + originRequestUrl + " -> " + requestUrl);
            }
            // Re-parsed so the protocol and host checks below see the rewritten address.
            requestURL = new URL(requestUrl);
        }

        if (isImageRequest && IssueChecker.enabled) {
            IssueChecker.recordLog("load image " + requestUrl + " originHost:" + originHost + " replaceHost:" + replaceHost);
        }

        // Keyed by the original URL, so the line joins the buffer the caller began under that key.
        HttpErrorLogger.appendLog(originRequestUrl, "Request real address:" + requestUrl);

        // HTTPS to a bare IP gets a certificate bundled in the app assets, read through context.
        String ca = null;
        if (requestURL.getProtocol().equals("https") && InternetAddress.isIpAddress(requestURL.getHost())) {
            ca = "MomoRootCA.der";
        }

        GetRequest getRequest = HttpUtils.get(requestUrl);
        if (longTimeout) {
            getRequest.readTimeout((long) LONG_TIMEOUT);
        }
        if (!TextUtils.isEmpty(ca)) {
            InputStream is = new BufferedInputStream(context.getAssets().open(ca));
            getRequest.certificates(is);
        }
        if (params != null) {
            getRequest.params(params);
        }
        if (headers != null) {
            getRequest.headers(headers);
        }
        // When the new host is an IP that HostDataManager does not already know, the Host header
        // carries the original name so the server still sees the intended host.
        if (!TextUtils.isEmpty(replaceHost) && InternetAddress.isIpAddress(replaceHost)) {
            if (!HostDataManager.isKnownIp(replaceHost)) {
                Log4Android.getInstance().debug("ellis MMHttp setHost " + originHost + " - " + replaceHost);
                getRequest.header("Host", originHost);
            }
        }

        // Added only when withCoo is set, a getter is registered, the caller's headers have no
        // value for that key and the getter's value is non-empty; getKey and getValue may each be
        // called twice.
        if (cooGetter != null && withCoo && TextUtils.isEmpty(getRequest.getHeaders().get(cooGetter.getKey())) && !TextUtils.isEmpty(cooGetter.getValue())) {
            getRequest.header(cooGetter.getKey(), cooGetter.getValue());
        }

        return getRequest;
    }

    /**
     * Builds a POST the same way as buildGetRequest, with an optional raw body, multipart files
     * and fixed connection headers; unlike the GET path it writes nothing to HttpErrorLogger or
     * IssueChecker.
     */
    private static PostRequest buildPostRequest(String requestUrl, byte[] postBody, Map<String, String> params, FormFile[] files, Map<String, String> headers, boolean withCoo, boolean longTimeout) throws Exception {
        if (!NetUtils.isNetworkAvailable()) {
            throw new NetworkUnavailableException();
        }

        URL requestURL = new URL(requestUrl);
        String originHost = requestURL.getHost();
        String replaceHost = null;
        //TestEnv
        if (EnvSwitcher.isTestEnvFromFile()) {
            replaceHost = EnvSwitcher.getInstance().mapHost(originHost);
            Log4Android.getInstance().debug("rowan", "TestEnv:Host Swtich To:" + replaceHost);
        } else if (DNSConfig.enabled && DNSManager.getInstance().hasRecord(originHost)) {
            replaceHost = DNSManager.getInstance().resolve(originHost);
        } else {
            replaceHost = RefereeService.getInstance().getBestHost(requestUrl);
        }

        if (!TextUtils.isEmpty(replaceHost) && !TextUtils.equals(replaceHost, originHost)) {
            String originRequestUrl = requestUrl;
            requestUrl = requestUrl.replaceFirst(Pattern.quote(originHost), Matcher.quoteReplacement(replaceHost));
            if (Framework.debugMode) {
                Log4Android.getInstance().info("http-referee-replace " + originRequestUrl + " -> " + requestUrl + "   origin_host:" + originHost);
            }
            requestURL = new URL(requestUrl);
        }

        String ca = null;
        if (requestURL.getProtocol().equals("https") && InternetAddress.isIpAddress(requestURL.getHost())) {
            ca = "MomoRootCA.der";
        }

        PostRequest postRequest = HttpUtils.post(requestUrl);
        if (postBody != null) {
            // The body is set only when non-null; params and files are still added below, so a
            // request can carry both.
            postRequest = postRequest.body(postBody);
        }
        if (!TextUtils.isEmpty(ca)) {
            InputStream is = new BufferedInputStream(context.getAssets().open(ca));
            postRequest.certificates(is);
        }
        if (params != null) {
            // The chattype entry is removed from the caller's own params map before the rest is
            // sent, so the map is changed in place.
            if (params.containsKey("chattype")) {
                String chattype = params.get("chattype");
                params.remove("chattype");
            }
            postRequest.params(params);
        }
        if (headers != null) {
            postRequest.headers(headers);
        }
        if (files != null) {
            // Multipart uploads get a 10 second connect timeout and, below, the 60 second read
            // timeout.
            postRequest.connectTimeout(SHORT_TIMEOUT);
            for (FormFile file : files) {
                // Each FormFile is sent from its file when one is set, and otherwise from its
                // in-memory data, under its parameter and file names.
                if (file.getFile() != null) {
                    postRequest = postRequest.addFile(file.getParameterName(), file.getFile(), file.getFileName());
                } else {
                    postRequest = postRequest.addFile(file.getParameterName(), file.getData(), file.getFileName());
                }
            }
        }
        if (files != null || longTimeout) {
            postRequest.readTimeout((long) LONG_TIMEOUT);
        }
        // These three headers are set on every POST, after the caller's headers have been applied.
        postRequest.header("Connection", "Keep-Alive");
        postRequest.header("Charset", "UTF-8");
        postRequest.header("Expect", "100-continue");

        // Same Host rule as the GET builder: an unknown IP replacement keeps the original host
        // name in the Host header.
        if (!TextUtils.isEmpty(replaceHost) && InternetAddress.isIpAddress(replaceHost)) {
            if (!HostDataManager.isKnownIp(replaceHost)) {
                postRequest.header("Host", originHost);
            }
        }
        // Same rule as the GET builder: a header the caller already supplied for this key wins
        // over the getter's value.
        if (cooGetter != null && withCoo && TextUtils.isEmpty(postRequest.getHeaders().get(cooGetter.getKey())) && !TextUtils.isEmpty(cooGetter.getValue())) {
            postRequest.header(cooGetter.getKey(), cooGetter.getValue());
        }
        return postRequest;
    }
}
