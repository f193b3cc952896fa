/*
 * Base for typed API requests. A subclass supplies the URL through buildUrl and the type argument
 * T, and fills the header and param maps; the request is then posted once, either blocking or
 * queued. parseResponse reads a JSON envelope of code, message, time and data and turns the data
 * into T. deliverResponse then posts onSuccess or onError, followed by onComplete, to the main
 * thread. A static map keyed by class name tracks one running request per subclass. With it,
 * postHeadSafe drops a new request while one runs, and postTailSafe cancels the old one.
 */
package com.talvetra.live.core.api.request.base;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.talvetra.live.core.api.http.HttpClient;
import com.talvetra.live.core.api.http.IHttpClient;
import com.talvetra.live.core.api.response.RequestResponse;
import com.talvetra.live.core.api.response.ResponseCallback;
import com.talvetra.live.core.util.json.JsonUtil;
import com.talvetra.live.core.util.json.SafeJsonUtil;
import com.talvetra.live.core.util.log.Logger;
import com.talvetra.live.core.util.thread.MainThreadExecutor;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest<T> {

    public static final String ERROR_CODE_KEY = "ec";

    public static final String DATA_KEY = "data";

    public static final String MESSAGE_KEY = "em";

    public static final String TIME_KEY = "timesec";

    public static final int ERROR_UNKNOWN_CODE = -1;

    public static final String ERROR_UNKNOWN_MESSAGE = "未知错误";

    public static final int ERROR_SERVER_DATA_CODE = -3;

    public static final String ERROR_SERVER_DATA_MESSAGE = "服务器数据异常";

    public static final int DEFAULT_RETRY_COUNT = 2;

    /**
     * Keyed by the concrete class name, so all instances of one subclass share one slot. Weak
     * references let a dropped request be collected, and its slot then counts as free. Access is
     * guarded by the BaseRequest class lock.
     */
    protected static HashMap<String, WeakReference<BaseRequest>> runningRequests = new HashMap<String, WeakReference<BaseRequest>>();

    protected String url;

    protected Map<String, String> params;

    protected Map<String, String> headers;

    protected ResponseCallback callback;

    protected IHttpClient httpClient;

    /**
     * Set when sendRequest starts and cleared by finish(). postSync never sets it, so cancel() has
     * no effect on a blocking request.
     */
    protected boolean running;

    private String logTag = getClass().getSimpleName();

    private RequestResponse<T> lastResponse;

    protected BaseRequest()
    {
        params = null;
        headers = null;
        url = "";

        // These are called from the base constructor, before a subclass's own fields are
        // initialised, so overrides must not rely on those fields.
        headers = createHeaders();
        params = createParams();
    }

    protected Map<String, String> createParams()
    {
        return new ParamsMap();
    }

    protected Map<String, String> createHeaders()
    {
        return new ParamsMap();
    }

    protected abstract String buildUrl();

    /**
     * Blocks the calling thread for the whole request, yet the listener callbacks still go to the
     * main thread through deliverResponse. It does not register in runningRequests.
     */
    public RequestResponse<T> postSync()
    {
        Logger.logVerboseMessage(logTag, "Http postSync, url:" + url + ", params:" + params);
        RequestResponse<T> requestResponse = parseResponse(createHttpClient().send(url, headers, params));
        deliverResponse(requestResponse);
        finish();
        return requestResponse;
    }

    /**
     * Does not register in runningRequests, so it neither blocks nor is blocked by the head-safe
     * and tail-safe variants.
     */
    public void post(ResponseCallback<T> callback)
    {
        this.callback = callback;
        Logger.logVerboseMessage(logTag, "Http postSync, url:" + url + ", params:" + params);
        sendRequest();
    }

    public void postHeadSafe(ResponseCallback<T> callback)
    {
        this.callback = callback;
        Logger.logVerboseMessage(logTag, "Http postHeadSafe, url:" + url + ", params:" + params);
        // If another live instance of the same class is registered, this one sends nothing and at
        // once reports code -1 and onComplete on the calling thread.
        if (!tryRegister())
        {
            return;
        }
        sendRequest();
    }

    public void postTailSafe(ResponseCallback<T> callback)
    {
        this.callback = callback;
        Logger.logVerboseMessage(logTag, "Http postTailSafe, url:" + url + ", params:" + params);
        // Cancels the registered instance of the same class and registers this one in its place.
        // If its response has not arrived yet, the cancelled request ends without an error
        // callback.
        replaceRunningRequest();
        sendRequest();
    }

    public void cancel()
    {
        // Only a queued request that is still running can be cancelled. finish() runs first, so
        // the registry slot is freed before the HTTP call is stopped.
        if (isRunning())
        {
            Logger.logVerboseMessage(logTag, "Http cancel, url:" + url);
            finish();
            if (null != httpClient)
            {
                httpClient.cancel();
            }
        }
    }

    protected void sendRequest()
    {
        running = true;
        // createHttpClient builds the URL and throws AssertionError if this instance has already
        // sent, so posting twice fails instead of reusing state.
        createHttpClient().send(url, headers, params, new IHttpClient.RequestCallback()
        {
            @Override
            public void onResponse(IHttpClient.Response response)
            {
                // Parsing runs on OkHttp's callback thread; only the listener calls move to the
                // main thread.
                RequestResponse<T> requestResponse = parseResponse(response);
                deliverResponse(requestResponse);
                finish();
            }

            @Override
            public void onFailure()
            {
                // Reached only after cancel(), which the caller asked for, so nothing is reported;
                // every other outcome, including code -1, goes through parseResponse().
                finish();
            }
        });
    }

    /**
     * A failed HTTP result keeps its own code and message, for example -1 for a transport error. A
     * successful body that is empty, is not JSON, or has no "ec" key gives -3 with the server-data
     * message. A body like {"ec":5,"em":"x","data":{}} gives code 5 and message "x".
     */
    protected RequestResponse<T> parseResponse(IHttpClient.Response response)
    {
        RequestResponse<T> requestResponse = new RequestResponse<T>();
        if (!response.isSuccess())
        {
            requestResponse.setCode(response.getCode());
            requestResponse.setMessage(response.getMessage());
            return requestResponse;
        }
        if (TextUtils.isEmpty(response.getData()))
        {
            requestResponse.setCode(ERROR_SERVER_DATA_CODE);
            requestResponse.setMessage(ERROR_SERVER_DATA_MESSAGE);
            return requestResponse;
        }
        try
        {
            // The raw body is stored before parsing, so it stays available even when parsing fails
            // and the code becomes -3.
            requestResponse.setInfo(response.getData());
            JSONObject json = new JSONObject(response.getData());
            if (json.has(ERROR_CODE_KEY))
            {
                requestResponse.setCode(json.optInt(ERROR_CODE_KEY));
                requestResponse.setMessage(json.optString(MESSAGE_KEY, ""));
                // optInt gives 0 when the key is missing or not a number.
                requestResponse.setTimestamp(json.optInt(TIME_KEY));
                // optString turns a JSON object or array under "data" back into text, which
                // parseResponseBean parses into T. A missing key gives "".
                requestResponse.setData(parseResponseBean(json.optString(DATA_KEY, "")));
            }
            else
            {
                requestResponse.setCode(ERROR_SERVER_DATA_CODE);
                requestResponse.setMessage(ERROR_SERVER_DATA_MESSAGE);
            }
        }
        catch (Exception e)
        {
            requestResponse.setCode(ERROR_SERVER_DATA_CODE);
            requestResponse.setMessage(ERROR_SERVER_DATA_MESSAGE);
            Logger.logErrorMessage(logTag, e.getMessage());
        }
        return requestResponse;
    }

    protected T parseResponseBean(String response) throws Exception
    {
        Logger.logVerboseMessage(logTag, "Http parseResponseBean:" + url + ", response:" + response);
        try
        {
            // Reads T from the direct superclass's type argument. If the concrete class is not
            // declared directly with a parameterised BaseRequest, the cast throws; that is logged
            // and rethrown here and ends as code -3.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            try
            {
                // A JsonSyntaxException from the first parser gets one retry through SafeJsonUtil.
                // Any other failure, or a second failure, is logged and rethrown.
                return JsonUtil.getInstance().fromJson(response, type);
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
                return SafeJsonUtil.getInstance().fromJson(response, type);
            }
        }
        catch (Exception e)
        {
            String error = "Json 解析错误:" + getClass().getSimpleName() + "\n url:" + url + "\nerror:" + e.toString() + "\nresponse:" + response;
            Logger.logErrorMessage(logTag, error);
            throw e;
        }
    }

    protected void deliverResponse(final RequestResponse<T> response)
    {
        // Set on the calling thread before the listener runs, so getLastResponse can already hold
        // the result while the main-thread callbacks are still pending.
        lastResponse = response;
        MainThreadExecutor.post(new Runnable()
        {
            public void run()
            {
                Logger.logVerboseMessage(logTag, "Http response:" + url + ", ec:" + response.getCode());
                if (response == null)
                {
                    onError(ERROR_UNKNOWN_CODE, ERROR_UNKNOWN_MESSAGE);
                }
                else
                {
                    if (response.isSuccess())
                    {
                        onSuccess(response.getData());
                    }
                    else
                    {
                        onError(response.getCode(), response.getMessage());
                    }
                }
                // Runs after whichever of onSuccess or onError was called, so each delivered
                // response gives the listener two calls.
                onComplete();
            }
        });
    }

    protected IHttpClient createHttpClient()
    {
        if (null != httpClient)
        {
            // httpClient stays set after a request, so each instance can send at most once,
            // whatever post method is used.
            throw new java.lang.AssertionError("one instance do request more than once");
        }
        url = buildUrl();
        httpClient = new HttpClient();
        return httpClient;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Frees the class's slot only while it still points at this instance, so a request replaced by
     * postTailSafe does not remove its successor's entry.
     */
    protected void finish()
    {
        synchronized (BaseRequest.class)
        {
            WeakReference<BaseRequest> requestRef = runningRequests.get(this.getClass().getName());
            if (requestRef != null)
            {
                if (requestRef.get() == this)
                {
                    removeRunningRequest();
                }
            }
        }
        running = false;
    }

    protected synchronized void removeRunningRequest()
    {
        synchronized (BaseRequest.class)
        {
            WeakReference<BaseRequest> requestRef = runningRequests.get(this.getClass().getName());
            if (requestRef != null)
            {
                if (requestRef.get() == this)
                {
                    runningRequests.remove(this.getClass().getName());
                }
            }
        }
    }

    protected synchronized boolean tryRegister()
    {
        synchronized (BaseRequest.class)
        {
            WeakReference<BaseRequest> requestRef = runningRequests.get(this.getClass().getName());
            if (requestRef != null)
            {
                BaseRequest request = requestRef.get();
                // A slot whose referent has been collected counts as free and is overwritten
                // below.
                if (request != null)
                {
                    onNetworkError();
                    return false;
                }
            }
            runningRequests.put(this.getClass().getName(), new WeakReference<BaseRequest>(this));
            return true;
        }
    }

    protected synchronized boolean replaceRunningRequest()
    {
        synchronized (BaseRequest.class)
        {
            WeakReference<BaseRequest> requestRef = runningRequests.get(this.getClass().getName());
            if (requestRef != null)
            {
                BaseRequest request = requestRef.get();
                if (request != null)
                {
                    request.cancel();
                    runningRequests.remove(this.getClass().getName());
                }
            }
            runningRequests.put(this.getClass().getName(), new WeakReference<BaseRequest>(this));
            return true;
        }
    }

    protected int getRetryCount()
    {
        return DEFAULT_RETRY_COUNT;
    }

    protected void onSuccess(T response)
    {
        if (callback != null)
        {
            callback.onSuccess(response);
        }
    }

    public RequestResponse<T> getLastResponse()
    {
        return lastResponse;
    }

    protected void onError(int ec, String em)
    {
        if (callback != null)
        {
            callback.onError(ec, em);
        }
    }

    protected void onComplete()
    {
        if (callback != null)
        {
            callback.onFinish();
        }
    }

    protected void onNetworkError()
    {
        onError(ERROR_UNKNOWN_CODE, ERROR_UNKNOWN_MESSAGE);
        onComplete();
    }

    /**
     * Both 200 and 0 count as success, so either an HTTP-style code or a zero server code passes.
     */
    public static boolean isSuccessCode(int ec)
    {
        return ec == 200 || ec == 0;
    }

}
