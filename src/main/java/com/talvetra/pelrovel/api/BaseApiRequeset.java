/*
 * Base for HTTP API calls whose JSON replies carry an ec/em code pair, sent either asynchronously
 * or with postSync. The constructor resolves the URL and lets ApiBridger fill default params and
 * settings; subclasses then add their own params. The caller starts the request once, through
 * post, request, postHeadSafe/postTailSafe or their no-callback forms. HttpRequester reports back
 * through onResponse or onError. A reply becomes a RequestResponse holding code, message and a T
 * parsed from the whole body, and is dispatched on the main thread as success, or as
 * handleApiError then error, followed by finish. mRunning and a static per-class slot decide which
 * late callbacks are dropped.
 */
package com.talvetra.pelrovel.api;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.api.common.RequestResponse;
import com.talvetra.pelrovel.bridge.ApiBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.FabricHelperBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.config.UserConfigs;
import com.talvetra.pelrovel.foundation.http.FormFile;
import com.talvetra.pelrovel.foundation.http.HttpRequester;
import com.talvetra.pelrovel.foundation.http.SyncHttpRequester;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.json.SafeJsonUtil;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.sdk.R;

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
 * T is read by reflection from the concrete subclass's direct superclass type argument, so a
 * subclass must name a concrete bean type, as ChooseModelRequest does with ChooseModel.
 */
public class BaseApiRequeset<T extends BaseApiBean> implements HttpRequester.ApiRequestCallback {
    public static final int EC_SUCCESS = 200;

    /**
     * Local codes set while parsing a reply: no ec key, unparseable JSON, a body that can't be
     * mapped to T, and an empty body.
     */
    public static final int EC_NOEC = -1;
    public static final int EC_JSONERROR = -2;
    public static final int EC_DATAERROR = -3;
    public static final int EC_SECURITY_ERROR = -4;


    /**
     * Codes for transport failures that handleError gets as type 1 and 2. Their values coincide
     * with EC_NOEC and EC_JSONERROR, so only the message tells those cases apart.
     */
    public static final int EC_NETWORK_ERR = -2;
    public static final int EC_URL_ERR = -1;

    /**
     * JSON key names. The parsing here reads Ec and Em, and takes the error data object by the
     * literal "data".
     */
    public static final String Data = "data";
    public static final String ErrorCode = "errcode";
    public static final String ErrorMsg = "errmsg";
    public static final String ErrorCode2 = "ec";
    public static final String ErrorMessage2 = "em";
    public static final String Ec = "ec";
    public static final String Em = "em";
    public static final String Msg = "msg";
    public static final String Count = "count";
    public static final String ArrayList = "list";
    public static final String TotalCount = "total";
    public static final String Remain = "remain";
    public static final String Net = "net";
    public static final String Version = "version";
    public static final String Fields = "fields";
    public static final String Timestamp = "timestamp";
    public static final String Type = "type";
    public static final String JsonStr = "jsonstr";
    public static final String Index = "index";
    public static final String Banners = "banners";
    public static final String Send = "send";
    public static final String Status = "status";
    public static final String From = "fr";
    public static final String Cookie = "cookie";
    public static final String Action = "action";
    public static final String Imei = "imei";
    public static final String Lat = "lat";
    public static final String Lng = "lng";

    /**
     * Messages paired with EC_JSONERROR and EC_NOEC respectively.
     */
    public static final String EM_JSONERROR = "服务器数据错误";
    public static final String EM_NOEC = "服务器数据异常";

    public static final int DEFAULT_RETRY_COUNT = 2;

    /**
     * The tag appends hashCode so log lines from several instances of one class can be told apart.
     */
    private Log4Android mLog = new Log4Android(getClass().getSimpleName() + "-" + hashCode());

    // 参数
    protected Map<String, String> mParams = new ParamsMap();

    /**
     * When true, the async reply is not mapped to T: only ec and em are read, and the raw string
     * goes to the callback's three-argument onSuccess. It is cleared after that delivery.
     */
    protected boolean mNeedStringRespons;
    // 上传文件
    protected FormFile[] mFiles = null;

    /**
     * Settings filled by ApiBridger at construction and handed to the requester along with
     * mParams.
     */
    protected Map<String, String> mSettings = new HashMap<String, String>();

    // 请求URL
    protected String mUrl = "";

    // Request
    public HttpRequester mRequester;

    /**
     * Set only by postSync. Like mRequester, a non-null value makes a second start throw.
     */
    protected SyncHttpRequester mSyncRequester;

    // 回调接口
    protected ResponseCallback mCallback;

    /**
     * True from start until reset or cancel. onResponse and onError return early when it is false,
     * which is how cancelled and superseded requests drop late replies.
     */
    protected boolean mRunning;

    /**
     * One head/tail-safe slot per concrete request class, keyed by class name. Weak references
     * keep an abandoned request from being held here. Every access is synchronized on
     * BaseApiRequeset.class.
     */
    protected static HashMap<String, WeakReference<BaseApiRequeset>> sSafeRequestMap = new HashMap<String, WeakReference<BaseApiRequeset>>();

    /**
     * getUrl runs before fillDefaultParams because the bridger receives the final mUrl.
     */
    protected BaseApiRequeset(String api) {
        mUrl = getUrl(api);
        fillDefaultParams(api);
    }

    protected BaseApiRequeset(ResponseCallback<T> callback, String api) {
        this(api);
        mCallback = callback;
    }

    /**
     * Subclasses override this to point at other roots; the result is fixed into mUrl once, at
     * construction.
     */
    protected String getUrl(String url) {
        String replacedUrl = ApiConfig.buildUrl(url);
        if (BridgeManager.obtianBridger(ApiBridger.class).isEnvTest()) {
            return BridgeManager.obtianBridger(ApiBridger.class).replaceEnvTestUrl(replacedUrl);
        } else {
            return replacedUrl;
        }
    }

    /**
     * APIs that ApiConfig marks special get the bridger's special params, all others the default
     * set; both write into mParams and mSettings in place.
     */
    protected void fillDefaultParams(String api) {
        if (ApiConfig.isSpecialApi(api)) {
            BridgeManager.obtianBridger(ApiBridger.class).setSepcialApiParams(mParams, mSettings, mUrl);
        } else {
            BridgeManager.obtianBridger(ApiBridger.class).setDefaultApiParams(mParams, mSettings, mUrl);
        }
    }

    /**
     * 同步提交
     */
    public RequestResponse<T> postSync() {
        mLog.debug("Http postSync, url:" + mUrl + ", params:" + mParams);
        Response response = null;
        // An IOException leaves response null, which handleResponse turns into an empty
        // RequestResponse instead of throwing.
        try {
            response = syncPost();
        } catch (IOException e) {
            e.printStackTrace();
        }
        RequestResponse<T> requestResponse = handleResponse(response);
        if (requestResponse == null) {
            requestResponse = new RequestResponse<T>();
        }
        if (requestResponse.isSuccess()) {
            mLog.debug("Http success, url:" + mUrl + ", response:" + requestResponse.getDetail());
        } else {
            mLog.debug("Http error, url:" + mUrl + ", ec:" + requestResponse.getErrorCode() + ", em:"
                    + requestResponse.getErrorMessage() + ", response:" + requestResponse.getDetail());
        }
        // Frees the slot if this instance holds it and clears mRunning. No callback is invoked on
        // this path; the result is only returned.
        resetRequest();
        return requestResponse;
    }

    /**
     * 正常提交
     */
    public void post(ResponseCallback<T> callback) {
        mCallback = callback;
        post();
    }

    /**
     * 最前原则，如果请求一个请求发起了，连续点击，只有第一个走，后面的直接cancel
     */
    public void postHeadSafe(ResponseCallback<T> callback) {
        mCallback = callback;
        mLog.debug("Http postHeadSafe, url:" + mUrl + ", params:" + mParams);
        // If a live instance of the same class, with any params, holds the slot, this request is
        // never sent and its callback gets only onCancel.
        if (!executeHeadSafe()) {
            return;
        }
        post();
    }

    public void request() {
        post();
    }

    public void headSafeRequest() {
        if (!executeHeadSafe())
            return;
        post();
    }

    /**
     * 最后原则，新的请求来时，会将老的请求cancel，并发起新的请求
     */
    public void tailSafeRequest() {
        // Cancels any live instance of this class already in the slot, giving it onCancel, then
        // takes the slot and sends.
        executeTailSafe();
        post();
    }


    public void postTailSafe(ResponseCallback<T> callback) {
        mCallback = callback;
        mLog.debug("Http postTailSafe, url:" + mUrl + ", params:" + mParams);
        executeTailSafe();
        post();
    }


    public void cancel() {
        // Only a running request cancels. resetRequest runs first so mRunning is false before the
        // requester is cancelled, and any reply or error that still arrives returns early;
        // onFinish is not called.
        if (isRunning()) {
            mLog.debug("Http cancel, url:" + mUrl);
            resetRequest();
            mRequester.cancel();
            performCancel();
        }
    }


    protected void post() {
        // mRunning must be true before start, since onResponse and onError ignore a request that
        // isn't running.
        mRunning = true;
        createRequest();
        mRequester.start();
    }

    protected Response syncPost() throws IOException {
        mRunning = true;
        createSyncRequest();
        return mSyncRequester.post();
    }

    @Override
    public void onError(int type, int status, String errorMsg) {

        if (!isRunning()) {
            return;
        }
        // Errors are reported on whatever thread the requester calls this on, while replies are
        // posted to the main thread. Without a callback, nothing is built or reported.
        resetRequest();
        if (mCallback != null) {
            RequestResponse<T> requestResponse = handleError(type, status, errorMsg);
            // The full RequestResponse is stored on the callback before onError, so the callback
            // can read it.
            mCallback.requestResponse = requestResponse;
            performError(requestResponse.getErrorCode(), requestResponse.getErrorMessage());
            performFinish();
        }
    }

    @Override
    public void onResponse(final String responseString) {
        if (!isRunning()) {
            return;
        }
        resetRequest();
        // Parsing runs on the thread that delivered the reply; only the dispatch below is posted
        // to the main thread.
        if (mNeedStringRespons) {
            final RequestResponse requestResponse = handleStringResponse(responseString);
            if (mCallback != null) {
                mCallback.requestResponse = requestResponse;
            }
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(responseString, requestResponse.getErrorCode(), requestResponse.getErrorMessage());
                    mNeedStringRespons = false;
                }
            });
        } else {
            final RequestResponse<T> requestResponse = handleResponse(responseString);
            if (mCallback != null) {
                mCallback.requestResponse = requestResponse;
            }
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(responseString, requestResponse);
                }
            });

        }
    }

    /**
     * Dispatch for the string-mode reply: on success, the raw string goes out with its code and
     * message. When handleApiError claims the code, it has already sent onFinish, hence the early
     * return.
     */
    private void onResponse(String responseString, int code, String msg) {
        if (BaseApiRequeset.isSuccess(code)) {
            if (mCallback != null) {
                mCallback.onSuccess(responseString, code, msg);
            }
            mLog.debug("Http success, url:" + mUrl + ", response:" + responseString);
        } else {
            if (handleApiError(code, msg, responseString))
                return;
            // A ResponseWithErrorDataCallback gets the reply's data object as JSON text through
            // its three-argument onError only. If data is absent or not an object, the
            // two-argument error fires instead.
            if (mCallback instanceof ResponseWithErrorDataCallback) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject jsonObject = json.getJSONObject("data");
                    performError(code, msg, jsonObject.toString());
                } catch (JSONException e) {
                    performError(code, msg);
                }
            } else {
                performError(code, msg);
            }
            mLog.debug("Http error, url:" + mUrl + ", ec:" + code + ", em:" + msg + ", response:" + responseString);
        }
        performFinish();
    }

    /**
     * Dispatch for the typed reply. It follows the same rules as the string version, but success
     * delivers the parsed T through performSuccess.
     */
    private void onResponse(String responseString, RequestResponse<T> requestResponse) {
        if (BaseApiRequeset.isSuccess(requestResponse.getErrorCode())) {
            performSuccess(requestResponse.getData());
            mLog.debug("Http success, url:" + mUrl + ", response:" + responseString);
        } else {
            if (handleApiError(requestResponse.getErrorCode(), requestResponse.getErrorMessage(), responseString))
                return;
            if (mCallback instanceof ResponseWithErrorDataCallback) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject jsonObject = json.getJSONObject("data");
                    performError(requestResponse.getErrorCode(), requestResponse.getErrorMessage(), jsonObject.toString());
                } catch (JSONException e) {
                    performError(requestResponse.getErrorCode(), requestResponse.getErrorMessage());
                    e.printStackTrace();
                }

            } else {
                performError(requestResponse.getErrorCode(), requestResponse.getErrorMessage());
            }

            mLog.debug("Http error, url:" + mUrl + ", ec:" + requestResponse.getErrorCode() + ", em:"
                    + requestResponse.getErrorMessage() + ", response:" + responseString);
        }
        performFinish();
    }

    /**
     * Handle Http response
     */
    protected RequestResponse<T> handleResponse(Response response) {
        RequestResponse<T> requestResponse = null;
        // A null response, as from a failed syncPost, falls through to an empty RequestResponse.
        if (response != null) {
            // A 2xx reply's body is read as text and parsed by the string overload. A failed read
            // becomes EC_RESPONSE_ERR, and in debug builds the URL, params and settings are
            // appended to the message.
            if (response.isSuccessful()) {
                try {
                    requestResponse = handleResponse((response.body().string()));
                } catch (IOException e) {
                    requestResponse = new RequestResponse<T>();
                    requestResponse.setErrorCode(EC_RESPONSE_ERR);
                    if (AppManager.getInstance().isDebug()) {
                        StringBuilder paramsBuilder = new StringBuilder("url:");
                        paramsBuilder.append(mUrl);
                        paramsBuilder.append("p:");
                        for (Map.Entry<String, String> entry : mParams.entrySet()) {
                            paramsBuilder.append(entry.getKey());
                            paramsBuilder.append("=");
                            paramsBuilder.append(entry.getValue());
                        }
                        paramsBuilder.append("s:");
                        for (Map.Entry<String, String> entry : mSettings.entrySet()) {
                            paramsBuilder.append(entry.getKey());
                            paramsBuilder.append("=");
                            paramsBuilder.append(entry.getValue());
                        }
                        requestResponse.setErrorMessage(PelrovelKit.getStringById(R.string.em_response_err) + "\n" +
                                paramsBuilder.toString());
                    } else {
                        requestResponse.setErrorMessage(PelrovelKit.getStringById(R.string.em_response_err));
                    }

                    e.printStackTrace();
                }
            } else {
                // A non-2xx HTTP reply keeps the HTTP status and reason as code and message, so
                // 404 stays 404. The response is closed because its body is never read.
                requestResponse = new RequestResponse<T>();
                requestResponse.setErrorCode(response.code());
                requestResponse.setErrorMessage(response.message());
                response.close();
            }
        }
        return requestResponse == null ? new RequestResponse<T>() : requestResponse;
    }

    /**
     * Same envelope checks as handleResponse(String), without mapping to T. An empty string gives
     * EC_SECURITY_ERROR with an empty message; {"ec":0,"em":"ok"} gives code 0, which isSuccess
     * accepts.
     */
    protected RequestResponse handleStringResponse(String responseString) {
        RequestResponse requestResponse = new RequestResponse();
        requestResponse.setDetail(responseString);
        if (TextUtils.isEmpty(responseString)) {
            requestResponse.setErrorCode(EC_SECURITY_ERROR);
            requestResponse.setErrorMessage("");
            return requestResponse;
        }
        try {
            JSONObject json = new JSONObject(responseString);
            if (json.has(BaseApiRequeset.Ec)) {
                int ec = json.optInt(BaseApiRequeset.Ec);
                String em = json.optString(BaseApiRequeset.Em, "");
                requestResponse.setErrorCode(ec);
                requestResponse.setErrorMessage(em);
            } else {
                requestResponse.setErrorCode(EC_NOEC);
                requestResponse.setErrorMessage(EM_NOEC);
            }
        } catch (JSONException e) {
            requestResponse.setErrorCode(EC_JSONERROR);
            requestResponse.setErrorMessage(EM_JSONERROR);
        }
        return requestResponse;
    }
    /**
     * The raw string is always kept as detail. ec and em are set first, then the whole body, not
     * just data, is mapped to T. A mapping failure overwrites the server's code with EC_DATAERROR,
     * even when ec already signalled an error.
     */
    protected RequestResponse<T> handleResponse(String responseString) {
        RequestResponse<T> requestResponse = new RequestResponse<T>();
        requestResponse.setDetail(responseString);
        if (TextUtils.isEmpty(responseString)) {
            requestResponse.setErrorCode(EC_SECURITY_ERROR);
            requestResponse.setErrorMessage("");
            return requestResponse;
        }
        try {
            JSONObject json = new JSONObject(responseString);
            if (json.has(BaseApiRequeset.Ec)) {
                int ec = json.optInt(BaseApiRequeset.Ec);
                String em = json.optString(BaseApiRequeset.Em, "");
                requestResponse.setErrorCode(ec);
                requestResponse.setErrorMessage(em);
                try {
                    // Reads the first type argument of the direct superclass, e.g. ChooseModel for
                    // ChooseModelRequest. If that superclass is not parameterized, the cast throws
                    // and the catch below reports EC_DATAERROR.
                    Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

                    T resObj = null;
                    // JsonUtil is tried first and SafeJsonUtil only after it throws; if both
                    // throw, the outer catch takes over.
                    try{
                        resObj = (T) JsonUtil.getInstance().fromJsonType(responseString, type);
                    }catch (Exception e){
                        e.printStackTrace();
                        resObj = (T) SafeJsonUtil.getInstance().fromJsonType(responseString, type);
                    }

                    requestResponse.setData(resObj);
                } catch (Exception e) {


                    final String errorInfo = "Json 解析错误:" + getClass().getSimpleName() + "\n url:" + mUrl + "\n" + "error:" + e.toString() + "\nresponse:" + responseString;
                    // The dialog appears only in debug builds or for users in the PelroVelConfigs
                    // list, and only while the current activity is alive. The exception is logged
                    // through the bridger for every user.
                    if (AppManager.getInstance().isDebug() || PelroVelConfigs.isCurrentUserInList()) {
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = AppManager.getInstance().getCurrentActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    MAlertDialog.createConfirmDialog(activity, errorInfo, null).show();
                                }
                            }
                        });
                    }

                    BridgeManager.obtianBridger(FabricHelperBridger.class).logException(new Exception(errorInfo));
                    mLog.error(errorInfo);
                    requestResponse.setErrorCode(EC_DATAERROR);
                    requestResponse.setErrorMessage(PelrovelKit.getStringById(R.string.em_response_err));
                    e.printStackTrace();
                }
            } else {
                // Valid JSON without ec is reported as EC_NOEC, and T is not parsed at all.
                requestResponse.setErrorCode(EC_NOEC);
                requestResponse.setErrorMessage(EM_NOEC);
            }
        } catch (JSONException e) {
            // Text that isn't a JSON object, such as an HTML error page, gives EC_JSONERROR.
            requestResponse.setErrorCode(EC_JSONERROR);
            requestResponse.setErrorMessage(EM_JSONERROR);
            e.printStackTrace();
        }
        return requestResponse;
    }

    /**
     * Maps the requester's error type: 1 to EC_URL_ERR, 2 to EC_NETWORK_ERR, 3 to the HTTP status.
     * Status 500 with no message gives code 500 and the message "500:" plus em_response_err. Any
     * other type returns an empty RequestResponse.
     */
    protected RequestResponse<T> handleError(int type, int status, String errorMsg) {
        RequestResponse<T> requestResponse = new RequestResponse<T>();
        if (type == 1) {
            requestResponse.setErrorCode(EC_URL_ERR);
            requestResponse.setErrorMessage(PelrovelKit.getStringById(R.string.em_url_err));
        }
        if (type == 2) {
            requestResponse.setErrorCode(EC_NETWORK_ERR);
            requestResponse.setErrorMessage(PelrovelKit.getStringById(R.string.em_network_err));
        }
        if (type == 3) {
            requestResponse.setErrorCode(status);
            if (TextUtils.isEmpty(errorMsg)) {
                requestResponse.setErrorMessage(status + ":" + PelrovelKit.getStringById(R.string.em_response_err));
            } else {
                requestResponse.setErrorMessage(status + ":" + errorMsg);
            }

            final String errorLog = "请求错误:" + getClass().getSimpleName() + "\n url:" + mUrl + "\n " + requestResponse.getErrorMessage();


            // Unlike the parse-error dialog, this one is shown directly, on the thread that
            // onError runs on.
            if (AppManager.getInstance().isDebug() || PelroVelConfigs.isCurrentUserInList()) {

                Activity activity = AppManager.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    MAlertDialog.createConfirmDialog(activity, errorLog, null).show();
                }
            }

            mLog.error(errorLog);

        }
        return requestResponse;
    }

    /**
     * Returns true when the code is configured as a pop-up in IndexConfigs, keyed by its decimal
     * text (20405 looks up "20405"). In that case onFinish is sent here and the caller skips
     * onError. The dialog appears only if the entry has both text and goto and an activity is
     * alive.
     */
    protected boolean handleApiError(int code, String errmsg, String responseString) {
        if (IndexConfigs.getInstance().getDataEntity() != null
                && IndexConfigs.getInstance().getDataEntity().getPop_up() != null) {
            HashMap<String, IndexConfig.DataEntity.PopInfo> list = IndexConfigs.getInstance().getDataEntity().getPop_up();
            if (list.containsKey(code + "")) {
                IndexConfig.DataEntity.PopInfo popInfo = list.get(code + "");
                if (popInfo != null && !TextUtils.isEmpty(popInfo.getGotoX()) &&
                        !TextUtils.isEmpty(popInfo.getText())) {
                    Activity activity = AppManager.getInstance().getCurrentActivity();
                    GotoParser parser = GotoParser.parse(popInfo.getGotoX());
                    // The goto's type becomes the button label, defaulting to 确认 when it is empty.
                    String commit = parser.getType();
                    if (activity != null && !activity.isFinishing()) {
                        MAlertDialog.createLinkDialog(activity, popInfo.getText(),
                                (TextUtils.isEmpty(commit) ? "确认" : commit), popInfo.getGotoX()).show();
                    }
                }
                performFinish();
                return true;
            }
        }
        // Separately, when the spam callback is enabled (1), listed codes are reported through a
        // LogClientSpamLogRequest with the server's timesec and the URL path. That request type is
        // excluded so its own failure doesn't report itself again. The result stays false, so
        // normal error handling continues.
        if (UserConfigs.getInstance().getDataEntity() != null &&
                UserConfigs.getInstance().getDataEntity().getSpam_callback() != null &&
                UserConfigs.getInstance().getDataEntity().getSpam_callback().getEnable() == 1 &&
                UserConfigs.getInstance().getDataEntity().getSpam_callback().getEcs() != null &&
                UserConfigs.getInstance().getDataEntity().getSpam_callback().getEcs().contains(code) &&
                !(this instanceof LogClientSpamLogRequest)) {
            long timesec = 0;
            String path = "";
            try {
                // A reply that isn't JSON leaves timesec at 0 and path empty; the report is still
                // sent.
                JSONObject jsonObject = new JSONObject(responseString);
                timesec = jsonObject.optLong("timesec");
                path = Uri.parse(mUrl).getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new LogClientSpamLogRequest(code, errmsg, path, timesec).post();
        }
        return false;
    }

    /**
     * A second createRequest on one instance throws, so each request object is sent at most once.
     * Every param is also written to the Android log.
     */
    protected void createRequest() {
        if (mRequester != null) {
            throw new AssertionError("one instance do request more than once");
        }
        String log = "";
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            log += " " + entry.getKey() + ":" + entry.getValue();
        }
        android.util.Log.i("createRequest", log);
        mRequester = new HttpRequester(this, mUrl, mParams, mFiles, mSettings);
        mRequester.setRetryCount(getRetryCount());
    }

    protected void createSyncRequest() {
        if (mSyncRequester != null) {
            throw new AssertionError("one instance do request more than once");
        }
        mSyncRequester = new SyncHttpRequester(mUrl, mParams, mFiles, mSettings);
    }

    public boolean isRunning() {
        return mRunning;
    }


    /**
     * Frees the class's slot only if this instance owns it, so the end of a superseded request
     * doesn't evict the newer one. The lock is the same one the head and tail checks use.
     */
    protected void resetRequest() {
        synchronized (BaseApiRequeset.class) {
            if (sSafeRequestMap.get(getClass().getName()) != null && sSafeRequestMap.get(getClass().getName()).get() == this) {
                clearSafe();
            }
        }
        mRunning = false;
    }

    protected void clearSafe() {
        synchronized (BaseApiRequeset.class) {
            // The lock is reentrant, so the call from resetRequest nests without blocking.
            WeakReference<BaseApiRequeset> weakReference = sSafeRequestMap.get(getClass().getName());

            if (weakReference != null && weakReference.get() == this) {
                sSafeRequestMap.remove(getClass().getName());
            }
        }
    }

    /**
     * A slot whose weak reference has been cleared counts as free. Otherwise this returns false
     * and gives this request onCancel.
     */
    protected boolean executeHeadSafe() {
        synchronized (BaseApiRequeset.class) {
            WeakReference<BaseApiRequeset> weakReference = sSafeRequestMap.get(getClass().getName());
            if (weakReference != null && weakReference.get() != null) {
                performCancel();
                return false;
            }
            sSafeRequestMap.put(getClass().getName(), new WeakReference<BaseApiRequeset>(this));
            return true;
        }
    }

    /**
     * The old request is marked not running before its requester is cancelled, so any reply it
     * still gets is dropped. It receives onCancel but not onFinish. Always returns true.
     */
    protected boolean executeTailSafe() {
        synchronized (BaseApiRequeset.class) {
            WeakReference<BaseApiRequeset> weakReference = sSafeRequestMap.get(getClass().getName());
            if (weakReference != null && weakReference.get() != null) {
                BaseApiRequeset safeReq = weakReference.get();
                safeReq.mRunning = false;
                safeReq.mRequester.cancel();
                safeReq.performCancel();
                sSafeRequestMap.remove(getClass().getName());
            }
            sSafeRequestMap.put(getClass().getName(), new WeakReference<BaseApiRequeset>(this));
            return true;
        }
    }

    protected void reportHttpError(int errorCode, String errorMsg, final long cost) {
    }

    // 执行结果回调
    protected void performSuccess(T response) {
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
    }

    protected void performError(int errCode, String errMsg) {
        if (mCallback != null) {
            mCallback.onError(errCode, errMsg);
        }
    }

    /**
     * Reaches only a ResponseWithErrorDataCallback and does nothing for other callbacks, so
     * callers use the two-argument form for those.
     */
    protected void performError(int errCode, String errMsg, String extraMsg) {
        if (mCallback != null && mCallback instanceof ResponseWithErrorDataCallback) {
            ((ResponseWithErrorDataCallback) mCallback).onError(errCode, errMsg, extraMsg);
        }

    }

    protected void performFinish() {
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }

    protected void performCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    /**
     * Set when a 2xx reply body can't be read; shares -3 with EC_DATAERROR.
     */
    public static final int EC_RESPONSE_ERR = -3;
    /**
     * ConfigUserIndexRequest gives 1001 extra handling.
     */
    public static final int EC_1001 = 1001;
    public static final int EC_60101 = 60101;

    public static final int EC_20405 = 20405;

    public static final int EC_20406 = 20406;

    public static final int EC_20514 = 20514;

    public static final int EC_20516 = 20516;

    public static final int EC_60102 = 60102;

    public static final int EC_60103 = 60103;

    public static final int EC_60104 = 60104;

    public static final int EC_60105 = 60105;

    public static final int EC_60301 = 60301;

    public static final int EC_20500 = 20500;

    public static final int EC_90301 = 90301;

    public static final int EC_20501 = 20501;

    public static final int EC_20502 = 20502;

    public static final int EC_20600 = 20600;

    public static final int EC_20512 = 20512;

    public static final int EC_20529 = 20529;

    public static final int EC_20590 = 20590;

    public static final int EC_20702 = 20702;

    public static final int EC_20990 = 20990;

    public static final int EC_40200 = 40200;

    public static final int EC_40445 = 40445;

    public static final int EC_30200 = 30200;

    public static final int EC_403 = 403;

    /**
     * Subclasses override this to change how many times HttpRequester retries.
     */
    protected int getRetryCount() {
        return DEFAULT_RETRY_COUNT;
    }

    /**
     * Both 200 and 0 count as success; every other code, including the negative local ones, is an
     * error.
     */
    public static boolean isSuccess(int code) {

        return code == EC_SUCCESS || code == 0;
    }

    /**
     * Adds this request to the holder's life holder when both are non-null, and returns this for
     * chaining.
     */
    public BaseApiRequeset holdBy(ILifeHoldable life) {
        if (life != null && life.getLifeHolder() != null) {
            life.getLifeHolder().add(this);
        }
        return this;
    }

    /**
     * Accepts any object and holds only if it implements ILifeHoldable; otherwise returns this
     * unchanged.
     */
    public BaseApiRequeset tryHoldBy(Object life) {

        if (life != null && life instanceof ILifeHoldable) {
            return holdBy((ILifeHoldable) life);
        }
        return this;
    }
}
