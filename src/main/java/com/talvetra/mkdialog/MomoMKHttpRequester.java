/*
 * Implements an HTTP requester interface for a web-container library on top of MMHttp and
 * ApiSecurity. The GET and POST helpers tag the URL with an account or device parameter and choose
 * between the encrypting path and a plain request carrying the web-session cookie. They then let
 * ApiSecurity rewrite the params and headers, and return the response body. saveFile turns an
 * asynchronous download into a blocking call: it starts the request with a DownloadFileCallback
 * that shares a lock, a condition and two flags, then waits until onAfter marks the download
 * finished. Failed attempts are retried up to RETRY_COUNT times.
 */
package com.talvetra.mkdialog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.http.HttpErrorLogger;
import com.talvetra.http.MMHttp;
import com.talvetra.http.exception.HttpResponseStatusErrorException;
import com.talvetra.http.exception.NetworkUnavailableException;
import com.talvetra.mmhttp.callback.FileCallback;
import com.talvetra.mmhttp.request.BaseRequest;
import com.talvetra.mmutil.NetUtils;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.pelrovel.api.HttpBaseException;
import com.talvetra.pelrovel.bridge.impl.ApiSecurityBridgerImpl;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.URLProcessUtil;
import com.talvetra.momoenc.ApiSecurity;
import com.talvetra.momoenc.exception.AesDecodeFaildException;
import com.talvetra.momoenc.exception.AesEncodeFaildException;
import com.talvetra.momoenc.exception.EmptyEncKeyException;
import com.talvetra.momoenc.exception.ExchangeKeyFinishException;
import com.talvetra.momoenc.exception.RepostWithTokenException;
import com.talvetra.referee.RefereeService;

import talvetra.com.mklibrary.core.http.IHttpRequester;
import talvetra.com.mklibrary.core.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MomoMKHttpRequester implements IHttpRequester {

    /**
     * Upper bound on download attempts in the static saveFile loop.
     */
    private static final int RETRY_COUNT = 4;
    private static String TAG = "MomoMKHttpRequester";

    public MomoMKHttpRequester() {
    }

    /**
     * Called on the params map by the GET and POST helpers, so the network type travels as a
     * request parameter there, and on the headers map in saveFile; an existing "_net_" entry is
     * overwritten.
     */
    public static void addCommonHeader(@NonNull Map<String, String> headers) {
        headers.put("_net_", NetUtils.getNetworkType());
    }

    /**
     * Appends "fr" with the account id when one is present, otherwise "fu" with the hashed device
     * id, so each request carries exactly one of the two.
     */
    private String addFrOrFu(String api) {
        if (StringUtils.isNotEmpty(AccountManager.getInstance().getMomoId())) {
            return URLProcessUtil.appendParam(api, "fr", AccountManager.getInstance().getMomoId());
        } else {
            return URLProcessUtil.appendParam(api, "fu", PelrovelKit.getHashedDeviceId());
        }
    }

    /**
     * Suffix match only: returns true if the url ends with any tag, and false for an empty set.
     */
    private static boolean contains(String url, Set<String> tags) {
        for (String tag : tags) {
            if (url.endsWith(tag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public byte[] httpGetBytes(String api, Map<String, String> params, HashMap<String, String> headers) throws Exception {
        api = addFrOrFu(api);

        ApiSecurity security = new ApiSecurity(api, 0);
        boolean isEnc = true;
        // Guests always take the encrypted path. For other login states, a host that
        // ApiSecurityBridgerImpl does not treat as encrypted gets the session cookie and a plain
        // request. For guests, headers stays as passed in, possibly null.
        if (AccountManager.getInstance().getLoginState() != LiveAccountInfo.LoginState.GUEST) {
            if (headers == null) headers = new HashMap<>();
            if (!ApiSecurityBridgerImpl.isEncHost(api)) {
                String cookie = MKWebSessionHandler.getCookieString();
                if (!TextUtils.isEmpty(cookie)) {
                    headers.put("Cookie", cookie);
                } else {
                    LogUtil.d(TAG, "dev----httpGet--没有Cookie");
                }
                isEnc = false;
            }
        }
        // A null params map is passed through untouched, and the network type is then not added.
        if (params != null) {
            addCommonHeader(params);
        }
        // process must run before getParams and getHeaders are read, because the request is sent
        // with the processed maps rather than the caller's originals.
        security.process(params, headers);
        return MMHttp.get(api, security.getParams(), security.getHeaders(), isEnc).body().bytes();
    }

    @Override
    public String httpGetString(String api, Map<String, String> params, HashMap<String, String> headers) throws Exception {
        byte[] res = httpGetBytes(api, params, headers);
        // A null body becomes an empty string; bytes are decoded with the platform default
        // charset.
        return res == null ? "" : new String(res);
    }

    @Override
    public byte[] httpPostBytes(String api, Map<String, String> params, Map<String, String> headers) throws Exception {
        api = addFrOrFu(api);

        ApiSecurity security = new ApiSecurity(api, 0);
        boolean isEnc = true;
        if (AccountManager.getInstance().getLoginState() != LiveAccountInfo.LoginState.GUEST) {
            if (headers == null) headers = new HashMap<>();
            if (!ApiSecurityBridgerImpl.isEncHost(api)) {
                String cookie = MKWebSessionHandler.getCookieString();
                if (!TextUtils.isEmpty(cookie)) {
                    headers.put("Cookie", cookie);
                } else {
                    LogUtil.d(TAG, "dev----httpGet--没有Cookie");
                }
                isEnc = false;
            }
        }

        // isEnc is false only inside the non-guest branch above, where headers was already
        // created, so headers is non-null whenever it is written here.
        String cookie = MKWebSessionHandler.getCookieString();
        if (!isEnc && !TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        } else {
            LogUtil.d(TAG, "dev----httpGet--没有Cookie");
        }

        if (params != null) {
            addCommonHeader(params);
        }
        security.process(params, headers);
        // The response body is read fully into memory; a failed request surfaces as an exception
        // from MMHttp rather than a null.
        return MMHttp.post(api, null, security.getParams(), null, security.getHeaders(), isEnc).body().bytes();
    }

    @Override
    public String httpPostString(String api, Map<String, String> params, Map<String, String> headers) throws Exception {
        byte[] res = httpPostBytes(api, params, headers);
        return res == null ? "" : new String(res);
    }

    @Override
    public void saveFile(String urlStr, File dest, Map<String, String> headers, Map<String, String> params) throws Exception {
        // The interface variant always downloads with a plain asynchronous GET (useEnc false).
        saveFile(urlStr, dest, headers, params, false);
    }

    @Override
    public String uploadFiles(String actionUrl, Map<String, String> headers, File[] files, String[] fileFields, Map<String, String> params) throws Exception {
        return "";
    }

    @Override
    public String getDeviceId(int type) {
        // The type argument is ignored; every type yields the same hashed device id.
        return PelrovelKit.getHashedDeviceId();
    }

    @Override
    public String getDeviceParamsKey() {
        return "sm_uid";
    }

    public static void saveFile(String urlStr, File dest, Map<String, String> headers, Map<String, String> params, boolean useEnc) throws Exception {
        int saveFileCount = 0;
        Throwable lastError = null;

        // Post-increment drives the count. With RETRY_COUNT 4, success on the second try breaks
        // with saveFileCount 2. Four failures end with the fifth check, 4 < 4, leaving
        // saveFileCount at 5.
        while (saveFileCount++ < RETRY_COUNT) {
            try {
                try {
                    // Each attempt gets its own lock, condition and flags, so a callback from an
                    // earlier attempt only touches that attempt's objects.
                    Lock lock = new ReentrantLock();
                    Condition condition = lock.newCondition();
                    AtomicBoolean hasFinished = new AtomicBoolean(false);
                    AtomicBoolean hasSaveFailed = new AtomicBoolean(false);

                    try {
                        try {
                            if (headers != null) {
                                addCommonHeader(headers);
                            }

                            // useEnc selects an encrypted async POST; otherwise the file is
                            // fetched with an async GET.
                            if (useEnc) {
                                MMHttp.postAsync(urlStr, null, headers, null, params, true,
                                        new DownloadFileCallback(dest, lock, condition, hasFinished, hasSaveFailed));
                            } else {
                                MMHttp.getAsync(urlStr, headers, params, true,
                                        new DownloadFileCallback(dest, lock, condition, hasFinished, hasSaveFailed));
                            }
                        } catch (Throwable e) {
                            // The failure is logged with the URL, then rethrown so the typed
                            // handlers below can classify it.
                            HttpErrorLogger.log(urlStr, e.getMessage());
                            throw e;
                        }
                    } catch (AesEncodeFaildException e) {
                        Log4Android.getInstance().log(TAG, "[api retry AesEncodeFaildException] url:" + urlStr + " \n" + e.getMessage());
                        saveFile(urlStr, dest, headers, params, useEnc);
                        return;
                    } catch (AesDecodeFaildException e) {
                        Log4Android.getInstance().log(TAG, "[api retry AesDecodeFaildException] url:" + urlStr + " \n" + e.getMessage());
                        saveFile(urlStr, dest, headers, params, useEnc);
                        return;
                    } catch (EmptyEncKeyException e) {
                        Log4Android.getInstance().log(TAG, "[api retry EmptyEncKeyException] url:" + urlStr + " \n" + e.getMessage());
                        saveFile(urlStr, dest, headers, params, useEnc);
                        return;
                    } catch (ExchangeKeyFinishException e) {
                        Log4Android.getInstance().log(TAG, "[api retry ExchangeKeyFinishException] url:" + urlStr + " \n" + e.getMessage());
                        saveFile(urlStr, dest, headers, params, useEnc);
                        return;
                    } catch (RepostWithTokenException e) {
                        Log4Android.getInstance().log(TAG, "[api retry RepostWithTokenException] url:" + urlStr + " \n" + e.getMessage());
                        saveFile(urlStr, dest, headers, params, useEnc);
                        return;
                    }

                    // Block until the download callback reports completion
                    lock.lock();
                    try {
                        // The flag is tested before each await, so a callback that finished before
                        // this thread took the lock is not missed, and spurious wakeups loop back
                        // to wait.
                        while (!hasFinished.get()) {
                            condition.await();
                        }
                    } catch (Throwable throwable) {
                        // A failed wait counts as a failed save; on interruption the thread's
                        // interrupt status is restored before the attempt is reported as failed.
                        hasSaveFailed.set(true);
                        if (throwable instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    lock.unlock();
                    // onError or a failed wait sets this flag, turning a finished-but-failed
                    // download into an exception for the handlers below.
                    if (hasSaveFailed.get()) {
                        throw new HttpBaseException("save file failed.");
                    }
                    // Reached only when the callback finished without a failure flag, which ends
                    // the retry loop.
                    break;
                } catch (NetworkUnavailableException e) {
                    // Rethrown unchanged here; the outer catch still records it and lets the loop
                    // try again.
                    throw e;
                } catch (SSLHandshakeException e) {
                    // A handshake failure removes any partial file and reports the URL to
                    // RefereeService before wrapping the error.
                    if (dest.exists()) {
                        dest.delete();
                    }
                    RefereeService.getInstance().reportFailure(urlStr);
                    throw new Exception(e);
                } catch (SSLException e) {
                    throw new Exception(e);
                } catch (HttpResponseStatusErrorException e) {
                    // Only server-side statuses (500 and above) are reported; client errors are
                    // rethrown without a report.
                    if (e.code >= 500) {
                        RefereeService.getInstance().reportFailure(urlStr);
                    }
                    throw e;
                } catch (Exception e) {
                    // Any other exception is reported and the partial file deleted, so a later
                    // attempt starts from an empty destination.
                    RefereeService.getInstance().reportFailure(urlStr);
                    if (dest.exists()) {
                        dest.delete();
                    }
                    throw e;
                }
            } catch (Throwable e) {
                // Any failure of this attempt leads to the next retry
                lastError = e;
            }
        }

        // True only after every attempt failed; the partial file is removed and the last recorded
        // error becomes the cause.
        if (saveFileCount > RETRY_COUNT) {
            if (dest.exists()) {
                dest.delete();
            }
            throw new Exception("Save File Failed", lastError);
        }
    }

    /**
     * Bridges MMHttp's file download callbacks to the waiting saveFile thread through the shared
     * lock, condition and flags.
     */
    private static class DownloadFileCallback extends FileCallback {
        private Lock mLock;
        private Condition mCondition;
        private AtomicBoolean mHasFinished;
        private AtomicBoolean mHasSaveFailed;
        private long mCurrentSize = 0;
        private long mTotalSize = 0;

        /**
         * file must have a parent directory, since its path and name are split into the directory
         * and file name passed to FileCallback. This constructor leaves mHasSaveFailed null, which
         * onError tolerates.
         */
        public DownloadFileCallback(@NonNull File file, Lock lock, Condition condition, AtomicBoolean hasFinished) {
            super(file.getParentFile().getAbsolutePath(), file.getName());
            file.getParentFile().getAbsolutePath();
            file.getName();
            mLock = lock;
            mCondition = condition;
            mHasFinished = hasFinished;
        }

        public DownloadFileCallback(@NonNull File file, Lock lock, Condition condition, AtomicBoolean hasFinished, AtomicBoolean hasSaveFailed) {
            this(file, lock, condition, hasFinished);
            mHasSaveFailed = hasSaveFailed;
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
        }

        /**
         * Completion is signalled from onAfter instead, so nothing is done here.
         */
        @Override
        public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {

        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // Marks the shared failure flag after the base handling; the flag is read by saveFile
            // once it wakes.
            super.onError(isFromCache, call, response, e);
            if (mHasSaveFailed != null) {
                mHasSaveFailed.set(true);
            }
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable File file, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, file, call, response, e);
            // The finished flag is set and all waiters are signalled while holding the same lock
            // saveFile waits on, so the wake-up cannot slip in between its flag check and its
            // await.
            mLock.lock();
            try {
                mHasFinished.set(true);
                mCondition.signalAll();
            } catch (Throwable throwable) {
                // 这里什么都不用干
            } finally {
                mLock.unlock();
            }
        }

        @Override
        public void downloadProgress(final long currentSize, final long totalSize, final float progress, long networkSpeed) {
            super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
            // Stores the latest byte counts reported by the base progress callback.
            mCurrentSize = currentSize;
            mTotalSize = totalSize;
        }
    }
}
