/*
 * Base for JSON API requests. Each subclass fixes an endpoint path and a response bean type, and
 * this class sends the request, parses the reply into that bean and passes the result to a
 * ResponseCallback. Async sends go from post or postDirect through createRequest to an
 * HttpRequester, which calls back onResponse or onError3. Sync sends go through createSyncRequest
 * and a SyncHttpRequester and return the Response directly. A static registry keyed by class name
 * records which instance of each subclass is in flight, and the head-safe and tail-safe requests,
 * isRunning and cancel all read it. On the async path the callback gets onSuccess or onError, then
 * onFinish, while a skipped or cancelled request gets onCancel.
 */
package com.talvetra.pelrovel.aid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talvetra.liveaid.R;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.aid.beans.BaseApiBean;
import com.talvetra.pelrovel.aidfoundation.http.HttpRequester;
import com.talvetra.pelrovel.aidfoundation.http.SyncHttpRequester;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.bridge.ApiBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.foundation.http.FormFile;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.util.DeviceUuidUtils;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T must be the concrete bean named directly in the subclass's extends clause, because parseBean
 * reads it from the generic superclass at runtime.
 */
public class BaseApiRequeset<T extends BaseApiBean> extends com.talvetra.pelrovel.api.BaseApiRequeset implements HttpRequester.ApiRequestCallback {

    public static final String ERR_MSG_KEY = "errmsg";
    // 通用参数 key
    public static final String LIST_KEY = "list";
    public static final String BANNERS_KEY = "banners";
    public static final String INDEX_KEY = "index";
    public static final String COUNT_KEY = "count";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String FIELDS_KEY = "fields";
    public static final String ACTION_KEY = "action";
    public static final String SEND_KEY = "send";
    public static final String TYPE_KEY = "type";

    public static final String VERSION_KEY = "version";
    public static final String LAT_KEY = "lat";
    public static final String LNG_KEY = "lng";
    public static final String STATUS_KEY = "status";
    public static final String FR_KEY = "fr";
    public static final String TOTAL_KEY = "total";
    public static final String MSG_KEY = "msg";
    public static final String EC_KEY = "ec";
    public static final String EM_KEY = "em";
    public static final String JSON_STR_KEY = "jsonstr";
    public static final String DATA_KEY = "data";
    public static final String REMAIN_KEY = "remain";
    public static final String NET_KEY = "net";

    public static final String IMEI_KEY = "imei";
    /**
     * HTTP_OK and 0 are the only codes isSuccessCode accepts. The negative codes mark failures
     * detected on the client in onError3 and handleResponse2, not values read from the ec field.
     */
    public static final int HTTP_OK = 200;
    public static final int URL_ERROR_CODE = -1;
    public static final int ERROR_CODE_20500 = 20500;
    public static final int NETWORK_ERROR_CODE = -2;
    public static final int RESPONSE_ERROR_CODE = -3;
    public static final String NO_EC_MESSAGE = "服务器数据异常";
    public static final String JSON_PARSE_ERROR_MESSAGE = "服务器数据错误";
    public static final int ERROR_CODE_20501 = 20501;
    public static final int ERROR_CODE_20512 = 20512;
    public static final int ERROR_CODE_20514 = 20514;
    public static final int ERROR_CODE_20702 = 20702;
    public static final int ERROR_CODE_20516 = 20516;
    public static final int ERROR_CODE_20529 = 20529;
    public static final int ERROR_CODE_20405 = 20405;
    public static final int ERROR_CODE_30200 = 30200;
    public static final int HTTP_FORBIDDEN_CODE = 403;
    public static final int ERROR_CODE_40200 = 40200;
    public static final int ERROR_CODE_40445 = 40445;
    public static final int ERROR_CODE_20990 = 20990;
    public static final int ERROR_CODE_20590 = 20590;
    public static final int ERROR_CODE_60101 = 60101;
    public static final int ERROR_CODE_60102 = 60102;
    public static final int ERROR_CODE_60103 = 60103;
    public static final int ERROR_CODE_90301 = 90301;
    public static final int ERROR_CODE_60301 = 60301;

    public static final int UNKNOWN_ERROR_CODE = -1;
    public static final int ALT_NETWORK_ERROR_CODE = -2;
    public static final int ALT_RESPONSE_ERROR_CODE = -3;

    public static final String COOKIE_KEY = "cookie";
    public static final String EM_FIELD_KEY = "em";
    public static final String EC_FIELD_KEY = "ec";
    public static final String ERR_CODE_KEY = "errcode";
    private static Log4Android LOG = new Log4Android(BaseApiRequeset.class.getSimpleName());
    /**
     * Maps a subclass's class name to the instance of it currently registered as in flight, so
     * there is at most one entry per subclass. The weak reference lets a dropped request be
     * collected, and a cleared reference counts as not running. Every access in this class
     * synchronizes on the map itself.
     */
    protected static HashMap<String, WeakReference<BaseApiRequeset>> REQUEST_REGISTRY = new HashMap<>();
    public HttpRequester httpRequester;
    protected SyncHttpRequester syncHttpRequester;
    /**
     * A ParamsMap, so a null value put here is stored as an empty string.
     */
    protected Map<String, String> params = new ParamsMap();
    protected FormFile[] formFiles = null;
    protected Map<String, String> headers = new HashMap<>();
    protected String url = "";
    /**
     * May be null; each perform method and the 40200/90301 field writes check it before use.
     */
    protected ResponseCallback callback;

    @Override
    public com.talvetra.pelrovel.api.BaseApiRequeset holdBy(ILifeHoldable lifeHoldable) {
        return bindLifeHolder(lifeHoldable);
    }

    @Override
    public com.talvetra.pelrovel.api.BaseApiRequeset tryHoldBy(Object holdable) {
        return bindIfLifeHoldable(holdable);
    }

    /**
     * Passes null to the parent and keeps the callback here instead. The relative path is resolved
     * through ApiConfig.buildApiUrl, and every request carries the device uuid as a parameter.
     */
    protected BaseApiRequeset(ResponseCallback<T> callback, String url) {
        super(null, url);
        this.callback = callback;
        this.url = ApiConfig.buildApiUrl(url);
        params.put("uuid", DeviceUuidUtils.getUuid());
    }

    @Override
    public void request() {
        post();
    }

    /**
     * 安全策略, 以第一次请求为准,新请求会被忽略
     * 如果有正在运行的请求, 则不执行请求,并分发cancel事件
     */
    @Override
    public void headSafeRequest() {
        // The check and the send share one lock, so two callers cannot both see no running request
        // and both send. Example: a second request of the same class sent while the first is
        // registered gets onCancel on its own callback and never sends.
        synchronized (REQUEST_REGISTRY) {
            WeakReference<BaseApiRequeset> ref = REQUEST_REGISTRY.get(getClass().getName());
            if (ref != null && ref.get() != null) {
                performCancel();
                return;
            }
            post();
        }
    }

    /**
     * 安全策略, 以最后一次请求为准
     * 如果有正在运行的请求, 先取消之
     */
    @Override
    public void tailSafeRequest() {
        synchronized (REQUEST_REGISTRY) {
            WeakReference<BaseApiRequeset> ref = REQUEST_REGISTRY.get(getClass().getName());
            // Stops the earlier instance's HTTP call and fires that instance's onCancel, then
            // drops its entry so this one can register.
            if (ref != null && ref.get() != null) {
                BaseApiRequeset running = ref.get();
                if (running.httpRequester != null) {
                    running.httpRequester.cancel();
                }
                running.performCancel();
                REQUEST_REGISTRY.remove(getClass().getName());
            }
            post();
        }
    }

    public Response executeSync() throws IOException {
        return syncPost();
    }

    /**
     * 同步请求, 以第一次请求为准,新请求会被忽略
     * 如果有正在运行的请求, 则不执行请求,并分发cancel事件
     */
    public Response executeSyncIfNotRunning() throws IOException {
        // Returns null instead of a Response when another instance of the same class is
        // registered, so callers must handle null.
        WeakReference<BaseApiRequeset> ref;
        synchronized (REQUEST_REGISTRY) {
            ref = REQUEST_REGISTRY.get(getClass().getName());
        }
        if (ref != null && ref.get() != null) {
            performCancel();
            return null;
        }
        return syncPost();
    }

    /**
     * The Response goes straight to the caller and is never handed to the callback, so no
     * onSuccess, onError or onFinish fires on the sync path.
     */
    @Override
    protected Response syncPost() throws IOException {
        // Registers this instance for the duration of the call. The entry is removed when the
        // call returns or throws.
        createSyncRequest();
        try {
            return syncHttpRequester.post();
        } finally {
            resetRequest();
        }
    }
    /**
     * 同步请求,强制执行,不调用 performCancel
     */
    public Response executeSyncForced() throws IOException {
        // Skips the running check and sends with get() instead of post(). createSyncRequest still
        // throws AssertionError if this same instance is already registered.
        createSyncRequest();
        try {
            return syncHttpRequester.get();
        } finally {
            resetRequest();
        }
    }

    @Override
    protected void post() {
        // createRequest must come first, because it builds httpRequester and registers this
        // instance.
        createRequest();
        httpRequester.postAsync();
    }


    /**
     * Same as post, but sends through getAsync.
     */
    protected void postDirect() {
        createRequest();
        httpRequester.getAsync();
    }

    // errorType: 1 url error, 2 network error, 3 response error
    @Override
    public void onError3(int errorType) {

        // Unregisters first, so isRunning is already false inside the callbacks; the entry is
        // removed even when callback is null.
        resetRequest();
        if (callback != null) {
            int code = 0;
            String msg = "";
            // Any errorType other than 1, 2 or 3 leaves code 0 and an empty message. Example:
            // errorType 2 gives performError(-2, the em_network_err string), then onFinish.
            if (errorType == 1) {
                code = URL_ERROR_CODE;
                msg = AidKit.getString(R.string.em_url_err);
            }
            if (errorType == 2) {
                code = NETWORK_ERROR_CODE;
                msg = AidKit.getString(R.string.em_network_err);
            }

            if (errorType == 3) {
                code = RESPONSE_ERROR_CODE;
                msg = AidKit.getString(R.string.em_response_err);
                // Only the response-error case logs, with the class name and URL for tracing.
                StringBuilder debugMsg = new StringBuilder();
                debugMsg.append("请求错误:");
                debugMsg.append(getClass().getSimpleName());
                debugMsg.append("\n url:");
                debugMsg.append(url);
                if (AppManager.getInstance().isDebug()) {
                    Activity curr = AppManager.getInstance().getCurrentActivity();
                    if (curr != null && !curr.isFinishing()) {
                    }
                }

                Log.w(getClass().getSimpleName(), debugMsg.toString());
            }
            performError(code, msg);
            performFinish();
        }
    }

    @Override
    public void onResponse(String responseStr) {
        LOG.debug("httplog-------------------");
        LOG.debug("httplogurl" + url);
        LOG.debug("httplog" + responseStr);
        LOG.debug("httplog-------------------");

        // Unregistering before dispatch lets a callback resend this same instance without the
        // AssertionError in createRequest. onFinish comes after the success or error dispatched by
        // handleResponse2.
        resetRequest();
        handleResponse2(responseStr);
        performFinish();

    }

    /**
     * The reply must be a JSON object with an ec field before the bean is parsed. A missing ec
     * reports URL_ERROR_CODE (-1) with NO_EC_MESSAGE, and text that is not a JSON object reports
     * RESPONSE_ERROR_CODE (-3). Example: "oops" or "[]" gives -3, and {"em":"x"} gives -1.
     */
    protected void handleResponse2(String responseStr) {
        Message msg = new Message();
        Bundle b = new Bundle();
        JSONObject json = null;
        try {
            json = new JSONObject(responseStr);
            if (json.has(EC_KEY)) {
                int ec = json.optInt(EC_KEY);
                String em = json.optString(EM_KEY, "");
                parseBean(responseStr);
            } else {
                reportError(URL_ERROR_CODE, NO_EC_MESSAGE);
            }
        } catch (JSONException e) {
            reportError(RESPONSE_ERROR_CODE, JSON_PARSE_ERROR_MESSAGE);
        }

    }

    protected void parseBean(String responseStr) {
        T model = null;
        try {
            // Reads T from the runtime class's direct generic superclass; for example,
            // BitRateRequest yields BitRateBean. A class that does not directly name a type
            // argument fails the cast, and the catch reports that as -3.
            Type type = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            model = (T) (JsonUtil.getInstance().fromJsonType(responseStr, type));
        } catch (Exception e) {
            StringBuilder debugMsg = new StringBuilder();
            debugMsg.append("Json 解析错误:");
            debugMsg.append(getClass().getSimpleName());
            debugMsg.append("\n url:");
            debugMsg.append(url);
            debugMsg.append("\nerror:");
            debugMsg.append(e.toString());
            debugMsg.append("\n response:");
            debugMsg.append(responseStr);
            if (AppManager.getInstance().isDebug()) {
                Activity curr = AppManager.getInstance().getCurrentActivity();
                if (curr != null && !curr.isFinishing()) {
                }
            }
            Log.w(getClass().getSimpleName(), debugMsg.toString());
            // Parse failures end here with RESPONSE_ERROR_CODE and the generic response-error
            // string, and the warning above carries the raw response.
            performError(RESPONSE_ERROR_CODE, AidKit.getString(R.string.em_response_err));
            e.printStackTrace();
            return;
        }

        // An ec of 200 or 0 is success; any other ec goes to performError with the server's em.
        if (isSuccessCode(model.getEc())) {
            deliverSuccess(model);
        } else {
            // For these two codes, extra data is stored on the callback before onError runs, since
            // ResponseCallback.onError checks url and returns early for both instead of forwarding
            // them to ApiBridger.
            if (model.getEc() == 40200 && callback != null) {
                callback.src = model.getSrc();
            }
            if (model.getEc() == ERROR_CODE_90301) {
                try {
                    // Example: {"ec":90301,"data":{"error_mkdialog_url":"u"}} sets callback.url to
                    // "u". With no data object, url is left unchanged, and JSON errors here are
                    // ignored, so performError still runs.
                    JSONObject json = new JSONObject(responseStr);
                    json = json.optJSONObject(DATA_KEY);
                    if (json != null) {
                        final String errorDialogUrl = json.optString("error_mkdialog_url");
                        if (callback != null) {
                            callback.url = errorDialogUrl;
                        }
                    }

                } catch (Exception e) {

                }

            }
            performError(model.getEc(), model.getEm());
        }
    }

    /**
     * Called only for the two JSON-shape failures in handleResponse2. Here it just forwards to
     * performError, so overriding it changes those cases alone.
     */
    protected void reportError(int code, String hint) {
        performError(code, hint);
    }

    /**
     * Builds a fresh HttpRequester on each call, then registers this instance under its class
     * name, replacing any other instance's entry. Sending an instance that is still registered
     * throws AssertionError; once onResponse or onError3 has run, the entry is gone and the
     * instance may be sent again.
     */
    @Override
    protected void createRequest() {
        httpRequester = new HttpRequester(this, url, params, formFiles, headers);
        synchronized (REQUEST_REGISTRY) {
            WeakReference ref = REQUEST_REGISTRY.get(getClass().getName());
            if (ref != null && ref.get() == this) {
                throw new AssertionError("one instance do request more than once");
            }
            REQUEST_REGISTRY.put(getClass().getName(), new WeakReference<BaseApiRequeset>(this));
        }
    }

    @Override
    protected void createSyncRequest() {
        // Same registration rule as createRequest, but for the blocking SyncHttpRequester;
        // syncPost and executeSyncForced remove the entry in finally.
        syncHttpRequester = new SyncHttpRequester(url, params, formFiles, headers);
        synchronized (REQUEST_REGISTRY) {
            WeakReference ref = REQUEST_REGISTRY.get(getClass().getName());
            if (ref != null && ref.get() == this) {
                throw new AssertionError("one instance do request more than once");
            }
            REQUEST_REGISTRY.put(getClass().getName(), new WeakReference<BaseApiRequeset>(this));
        }
    }

    @Override
    protected void resetRequest() {
        // Removes the entry for this class name, whichever instance it currently holds.
        synchronized (REQUEST_REGISTRY) {
            REQUEST_REGISTRY.remove(getClass().getName());
        }
    }

    /**
     * Reached only from parseBean, when ec is 200 or 0.
     */
    protected void deliverSuccess(T model) {
        LOG.debug("httplog----" + "performSuccess");
        if (callback != null) {
            callback.onSuccess(model);
        }
    }

    @Override
    protected void performError(int code, String msg) {
        LOG.debug("httplog----" + "performError");
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    @Override
    protected void performFinish() {
        LOG.debug("httplog----" + "performFinish");
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    protected void performCancel() {
        LOG.debug("httplog----" + "performCancel");
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void cancel() {
        LOG.debug("httplog----" + "cancel");
        if (isRunning()) {
            if (httpRequester != null) {
                httpRequester.cancel();
            }
            performCancel();
        }
    }

    @Override
    public boolean isRunning() {
        // True only when the registry's entry for this class is this very instance. No entry, a
        // cleared weak reference or another instance in flight each give false.
        WeakReference ref;
        synchronized (REQUEST_REGISTRY) {
            ref = REQUEST_REGISTRY.get(getClass().getName());
        }
        if (ref == null || ref.get() == null || ref.get() != this) {
            LOG.debug("httplog----" + "isRunning false");

            return false;
        }

        LOG.debug("httplog----" + "isRunning true");

        return true;
    }


    /**
     * Adds this request to the holder's life holder when both exist, and returns this either way
     * so calls chain, e.g. new X(cb).holdBy(h).request().
     */
    public BaseApiRequeset bindLifeHolder(ILifeHoldable holdable) {
        if (holdable != null && holdable.getLifeHolder() != null) {
            holdable.getLifeHolder().add(this);
        }
        return this;
    }


    /**
     * Accepts any object; null or anything that is not an ILifeHoldable is ignored and this is
     * returned unbound.
     */
    public BaseApiRequeset bindIfLifeHoldable(final Object target) {
        if (target != null && target instanceof ILifeHoldable) {
            return bindLifeHolder((ILifeHoldable) target);
        }
        return this;
    }

    /**
     * Each hook except onError is a no-op, so a caller overrides only what it needs. url and src
     * are package-private fields that parseBean fills before calling onError for codes 90301 and
     * 40200.
     */
    public static abstract class ResponseCallback<T> {
        String url;
        String src;

        public void onSuccess(T result) {
        }

        public void onFinish() {
        }

        public void onCancel() {
        }

        /**
         * By default 40200 and 90301 are swallowed here, and every other code, including the local
         * -1, -2 and -3, goes to ApiBridger.onDefaultError. An override that does not call
         * super.onError loses that handling.
         */
        public void onError(int code, String msg) {
            if (code == ERROR_CODE_40200) {
                return;
            }
            if (code == ERROR_CODE_90301) {
                if (!TextUtils.isEmpty(url)) {

                }
                return;
            }
            BridgeManager.obtianBridger(ApiBridger.class).onDefaultError(code, msg);
        }
    }

    /**
     * Accepts both 200 and 0; for example, ec 0 gives true and ec 20500 gives false.
     */
    public static boolean isSuccessCode(int code) {
        return code == HTTP_OK || code == 0;
    }
}
