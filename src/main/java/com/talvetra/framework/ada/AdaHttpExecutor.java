/*
 * Sends one HTTP request through the configured client or a default one and unwraps the JSON
 * reply, whose data, ec and em fields fill an HttpResponse. For action type 1 it also parses data
 * into the result type. executeRequest does this synchronously, while execute wraps it in a
 * MomoTaskExecutor task under a tag and forwards each task stage to the optional listeners.
 * Instances come only from Builder, whose setRequest step builds the executor from the values set
 * before it.
 */
package com.talvetra.framework.ada;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.talvetra.framework.ada.http.DefaultHttpClient;
import com.talvetra.framework.ada.http.IHttpClient;
import com.talvetra.framework.ada.http.IOnCanceled;
import com.talvetra.framework.ada.http.IOnError;
import com.talvetra.framework.ada.http.IOnFinish;
import com.talvetra.framework.ada.http.IOnPreExecute;
import com.talvetra.framework.ada.http.IOnSuccess;
import com.talvetra.http.exception.HttpBaseException;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.mmutil.task.MomoTaskExecutor;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AdaHttpExecutor<Result> {
    /**
     * These fields are filled only by Builder.build, and request must be non-null before
     * executeRequest runs.
     */
    @NonNull
    HttpRequest<Result> request;

    @NonNull
    Class<Result> resultType;

    @Nullable
    IOnPreExecute preExecuteListener;

    @Nullable
    IOnSuccess<Result> successListener;

    @Nullable
    IOnCanceled canceledListener;

    @Nullable
    IOnError errorListener;

    @Nullable
    IOnFinish finishListener;

    @Nullable
    Object tag;

    AdaHttpExecutor() {
    }

    @WorkerThread
    public HttpResponse<Result> executeRequest() {
        // A client set in AdaConfig takes priority; otherwise a new DefaultHttpClient is created
        // for each call.
        IHttpClient httpClient;
        if (AdaConfig.httpClient != null) {
            httpClient = AdaConfig.httpClient;
        } else {
            httpClient = new DefaultHttpClient();
        }

        HttpResponse<Result> response = new HttpResponse<>();

        // 类型为 2 时，把请求数据中的数字和字符串字段并入请求参数
        if (2 == request.getParamType()) {
            try {
                // The request data is serialized using resultType, and only number and text values
                // are copied. Booleans, nulls, arrays and nested objects are therefore dropped,
                // and copied values replace same-named entries already in httpParams. Nothing is
                // merged when httpParams is null. Any exception is logged, and the request is then
                // sent without the extra fields.
                JSONObject json = AdaParseUtils.toJson(request.getData(), resultType);
                HashMap<String, String> allParams = new HashMap<>();
                if (json != null) {

                    Iterator iterator = json.keys();
                    String key;
                    Object val;
                    while (iterator.hasNext()) {
                        key = iterator.next().toString();
                        val = json.get(key);
                        if (val instanceof Number || val instanceof CharSequence) {
                            allParams.put(key, String.valueOf(val));
                        }
                    }

                    if (request.httpParams != null && allParams.size() > 0) {
                        request.httpParams.putAll(allParams);
                    }
                }
            } catch (Exception e) {
                Log4Android.getInstance().error(e);
            }
        }

        JSONObject origin = null;
        try {
            JSONObject getJson;
            // Any method other than GET, null included, is sent as POST together with postExtra.
            if (HttpRequest.Method.GET.equals(request.method)) {
                getJson = new JSONObject(httpClient.get(request.url, request.httpParams));
            } else {
                getJson = new JSONObject(httpClient.post(request.url, request.httpParams, request.postExtra));
            }
            // key keeps the raw text of the data object, and stays null when the reply has no
            // object under data.
            origin = getJson.optJSONObject("data");
            if (origin != null) {
                response.key = origin.toString();
            }
            // Here success only means the reply arrived and was a JSON object, so a nonzero ec
            // still counts as success. A missing ec reads as 0 and a missing em as the empty
            // string.
            response.success = true;
            response.errorCode = getJson.optInt("ec");
            response.errorMsg = getJson.optString("em");
        } catch (Exception e) {
            // A network or parse failure returns at once with success false and the exception
            // kept. For an HttpBaseException, its code and detail also become errorCode and
            // errorMsg.
            Log4Android.getInstance().error(e);
            if (e instanceof HttpBaseException) {
                response.errorCode = ((HttpBaseException) e).code;
                response.errorMsg = ((HttpBaseException) e).detail;
            }
            response.exception = e;
            response.success = false;
            return response;
        }

        try {
            // Only action type 1 fills data, and other types leave it null. A parse failure sets
            // success to false but keeps the ec and em from the reply.
            if (request.actionType == 1) {
                response.data = AdaParseUtils.parseJson(origin, resultType);
            }
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
            response.exception = e;
            response.success = false;
        }
        return response;
    }

    /**
     * Holds the task started by the latest execute; it is cleared when that task finishes, and
     * also by cancel or cancelAll.
     */
    private MomoTaskExecutor.Task<Object, Object, HttpResponse<Result>> task;

    public void execute() {
        // Without a tag, the executor's hash code is used, so cancel and cancelAll still have a
        // tag to act on.
        if (tag == null) {
            tag = this.hashCode();
        }

        // Each call creates a new task and replaces this field. An earlier task that is still
        // running keeps going, but after that it can only be stopped through cancelAll.
        task = new MomoTaskExecutor.Task<Object, Object, HttpResponse<Result>>() {
            @Override
            protected HttpResponse<Result> executeTask(Object[] params) throws Exception {
                return executeRequest();
            }

            @Override
            protected void onPreTask() {
                super.onPreTask();

                if (preExecuteListener != null) {
                    preExecuteListener.onPreExecute();
                }
            }

            @Override
            protected void onTaskSuccess(HttpResponse<Result> result) {
                super.onTaskSuccess(result);

                if (successListener != null) {
                    successListener.onSuccess(result);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

                if (canceledListener != null) {
                    canceledListener.onCanceled();
                }
            }

            @Override
            protected void onTaskError(Exception e) {
                super.onTaskError(e);

                if (errorListener != null) {
                    errorListener.onError(e);
                }
            }

            @Override
            protected void onTaskFinish() {
                super.onTaskFinish();

                if (finishListener != null) {
                    finishListener.onFinish();
                }

                // The field is cleared only if no later execute has replaced this task.
                if (task == this) {
                    task = null;
                }
            }
        };

        MomoTaskExecutor.execute(0, tag, task);
    }

    /**
     * Stops only the current task; once that task has finished the field is null and this call
     * does nothing.
     */
    public void cancel() {
        if (tag != null && task != null) {
            MomoTaskExecutor.cancelTask(tag, task);
            task = null;
        }
    }

    /**
     * Cancels every task under the tag, including tasks from any other executor or loader given
     * the same tag.
     */
    public void cancelAll() {
        if (tag != null) {
            MomoTaskExecutor.cancelAllTasksByTag(tag);
            task = null;
        }
    }

    /**
     * setRequest is the final step: it copies everything set so far into a new executor. Setters
     * called afterwards have no effect on that executor, so resultType must be set before
     * setRequest.
     */
    public static final class Builder<Result> {
        HttpRequest<Result> request;

        Class<Result> resultType;

        IOnPreExecute preExecuteListener;

        IOnSuccess<Result> successListener;

        IOnCanceled canceledListener;

        IOnError errorListener;

        IOnFinish finishListener;

        Object tag;

        private Builder() {
        }

        public static <Result> Builder<Result> create() {
            return new Builder<Result>();
        }

        public Builder<Result> setResultType(@NonNull Class<Result> resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder<Result> setPreExecuteListener(@Nullable IOnPreExecute preExecuteListener) {
            this.preExecuteListener = preExecuteListener;
            return this;
        }

        public Builder<Result> setSuccessListener(@Nullable IOnSuccess<Result> successListener) {
            this.successListener = successListener;
            return this;
        }

        public Builder<Result> setCanceledListener(@Nullable IOnCanceled canceledListener) {
            this.canceledListener = canceledListener;
            return this;
        }

        public Builder<Result> setErrorListener(@Nullable IOnError errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<Result> setFinishListener(@Nullable IOnFinish finishListener) {
            this.finishListener = finishListener;
            return this;
        }

        public Builder<Result> setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public AdaHttpExecutor<Result> setRequest(@NonNull HttpRequest<Result> request) {
            this.request = request;

            return build();
        }

        private AdaHttpExecutor<Result> build() {
            AdaHttpExecutor<Result> executor = new AdaHttpExecutor<>();
            executor.request = request;
            executor.resultType = resultType;
            executor.canceledListener = canceledListener;
            executor.successListener = successListener;
            executor.errorListener = errorListener;
            executor.preExecuteListener = preExecuteListener;
            executor.finishListener = finishListener;
            executor.tag = tag;
            return executor;
        }
    }
}
