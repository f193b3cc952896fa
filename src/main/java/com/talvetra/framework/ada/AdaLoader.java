/*
 * Loads a bean of a given type through models from AdaModelFactory on a MomoTaskExecutor task,
 * steered by a bit mask whose bits the code names memory (1), file (2) and server (4). When an
 * expired-cache listener is set and the request's action type is 1, it may first read a stale copy
 * from model 1 or model 2 and post it to that listener. The main load then runs model 7 and turns
 * failures into task errors, and each task stage is forwarded to the optional listeners. Instances
 * come from Builder.
 */
package com.talvetra.framework.ada;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.framework.ada.exception.AdaCacheResultException;
import com.talvetra.framework.ada.http.IOnCanceled;
import com.talvetra.framework.ada.http.IOnError;
import com.talvetra.framework.ada.http.IOnFinish;
import com.talvetra.framework.ada.http.IOnGetExpiredCachedData;
import com.talvetra.framework.ada.http.IOnPreExecute;
import com.talvetra.framework.ada.http.IOnSuccess;
import com.talvetra.framework.ada.model.AdaModelFactory;
import com.talvetra.framework.ada.model.IAdaModel;
import com.talvetra.mmutil.task.MomoTaskExecutor;

public class AdaLoader<Bean> {
    /**
     * The value 7 sets all three mask bits. The two max ages are in milliseconds and are compared
     * against the time elapsed since the last memory update and the last file update.
     */
    int loadMode = 7;
    long localCacheMaxAge;
    long serverCacheMaxAge;

    @Nullable
    IOnPreExecute preExecuteListener;

    @Nullable
    IOnSuccess<Bean> successListener;

    @Nullable
    IOnGetExpiredCachedData<Bean> expiredCacheListener;

    @Nullable
    IOnCanceled canceledListener;

    @Nullable
    IOnError errorListener;

    @Nullable
    IOnFinish finishListener;

    @Nullable
    Object tag;

    private AdaLoader() {
    }

    /**
     * Holds the task from the latest load; it is cleared on finish, cancel or cancelAll.
     */
    private MomoTaskExecutor.Task<Object, Object, Response<Bean>> task;

    /**
     * Overwrites the request's cacheTimeout, fileCacheTimeout and actionMask with this loader's
     * settings, so any values the caller put in those fields are replaced. Without a tag, the
     * loader's hash code is used.
     */
    public void load(@NonNull final Request<Bean> request, @NonNull final Class<Bean> beanType) {
        if (tag == null) {
            tag = this.hashCode();
        }

        request.cacheTimeout = localCacheMaxAge;
        request.fileCacheTimeout = serverCacheMaxAge;
        request.actionMask = loadMode;

        task = new MomoTaskExecutor.Task<Object, Object, Response<Bean>>() {
            @Override
            protected Response<Bean> executeTask(Object[] params) throws Exception {
                if (expiredCacheListener != null && request.actionType == 1) {
                    boolean hasMemory = (request.actionMask & 1) != 0;
                    boolean hasFile = (request.actionMask & 2) != 0;
                    boolean hasServer = (request.actionMask & 4) != 0;

                    Response<Bean> cache = null;
                    // The memory-side stale read runs when both the memory and file bits are set,
                    // or when the server bit is set, and only if the memory copy is older than
                    // cacheTimeout. With the default cacheTimeout of 0, any memory entry at least
                    // one millisecond old qualifies.
                    if ((hasMemory && hasFile) || hasServer) {
                        String memoryId = SaveIdGenerator.generate(request, beanType);
                        long memoryUpdateTime = AdaMultiModelLoader.getMemoryUpdateTime(memoryId);
                        if (System.currentTimeMillis() - memoryUpdateTime > request.cacheTimeout) {
                            IAdaModel<Bean> model = AdaModelFactory.getModel(beanType, 1);
                            if (model != null) {
                                // A new request carrying only action type 1, data and params is
                                // sent to the model, so the caller's request is not changed.
                                Request<Bean> cacheRequest = new Request<Bean>();
                                cacheRequest.actionType = 1;
                                cacheRequest.data = request.data;
                                cacheRequest.params = request.params;
                                cache = model.process(cacheRequest);
                                // Failed cache responses are discarded, so the listener never
                                // receives them.
                                if (!cache.success) {
                                    cache = null;
                                }
                            }
                        }
                    }

                    Response<Bean> aCache = null;
                    // The file-side stale read needs both the file and server bits to be set, and
                    // a file update older than fileCacheTimeout.
                    if (hasFile && hasServer) {
                        String fileId = SaveIdGenerator.generate(request, beanType);
                        long fileUpdateTime = AdaMultiModelLoader.getUpdateTime(fileId);
                        if (System.currentTimeMillis() - fileUpdateTime > request.fileCacheTimeout) {
                            IAdaModel<Bean> model = AdaModelFactory.getModel(beanType, 2);
                            if (model != null) {
                                Request<Bean> cacheRequest = new Request<Bean>();
                                cacheRequest.actionType = 1;
                                cacheRequest.data = request.data;
                                cacheRequest.params = request.params;
                                aCache = model.process(cacheRequest);
                                if (!aCache.success) {
                                    aCache = null;
                                }
                            }
                        }
                    }

                    // When both reads succeed, the file result replaces the memory one.
                    if (aCache != null) {
                        cache = aCache;
                    }

                    if (cache != null) {
                        final Response<Bean> bean = cache;
                        // The response is posted rather than passed to the listener directly, so
                        // the worker goes on to the main load without waiting for it. At most one
                        // stale response is delivered per load.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                expiredCacheListener.onGetExpiredCachedData(bean);
                            }
                        });
                    }
                }

                // A null model raises AdaCacheResultException, which reaches errorListener through
                // onTaskError.
                IAdaModel<Bean> model = AdaModelFactory.getModel(beanType, 7);
                if (model == null) {
                    throw new AdaCacheResultException("AdaModelFactory returns null");
                }
                Response<Bean> result = model.process(request);

                // A failed HttpResponse that carries an exception rethrows that exception, so the
                // error callback sees the original cause instead of a generic one.
                if (result instanceof HttpResponse && !result.isSuccess()) {
                    HttpResponse httpResponse = (HttpResponse) result;
                    if (httpResponse.getException() != null) {
                        throw httpResponse.getException();
                    }
                }

                // Other failures throw unless bit 4 is set in actionType; this checks actionType,
                // not actionMask. Example: actionType 1 gives 1 & 4 = 0 and throws, while
                // actionType 5 gives 4, so the failed response reaches successListener.
                if (!result.isSuccess() && (request.actionType & 4) == 0) {
                    throw new AdaCacheResultException("Ada response failed");
                }

                return result;
            }

            @Override
            protected void onPreTask() {
                super.onPreTask();

                if (preExecuteListener != null) {
                    preExecuteListener.onPreExecute();
                }
            }

            @Override
            protected void onTaskSuccess(Response<Bean> result) {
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

                // Cleared on finish so that isRunning returns false and cancel does nothing
                // afterwards, unless a newer load has replaced this task.
                if (task == this) {
                    task = null;
                }
            }
        };

        MomoTaskExecutor.execute(0, tag, task);
    }

    /**
     * Returns true only while the latest task exists and reports running, and false after it
     * finishes or is cancelled.
     */
    public boolean isRunning() {
        if (task != null) {
            return task.isRunning();
        }
        return false;
    }

    /**
     * Cancels only the latest task and leaves any earlier one running.
     */
    public void cancel() {
        if (tag != null && task != null) {
            MomoTaskExecutor.cancelTask(tag, task);
            task = null;
        }
    }

    /**
     * Cancels every task under the tag, including tasks from any other loader or executor that
     * shares it.
     */
    public void cancelAll() {
        if (tag != null) {
            MomoTaskExecutor.cancelAllTasksByTag(tag);
            task = null;
        }
    }

    /**
     * By default the mode is 7 and both max ages are 0. build copies the current values, so one
     * builder can produce several independent loaders.
     */
    public static final class Builder<Bean> {
        int loadMode = 7;
        long localCacheMaxAge = 0;
        long serverCacheMaxAge = 0;

        IOnPreExecute preExecuteListener;

        IOnSuccess<Bean> successListener;

        IOnGetExpiredCachedData<Bean> expiredCacheListener;

        IOnCanceled canceledListener;

        IOnError errorListener;

        IOnFinish finishListener;

        Object tag;

        private Builder() {
        }

        public static <Bean> Builder<Bean> create() {
            return new Builder<Bean>();
        }

        public Builder<Bean> setLoadMode(int mode) {
            this.loadMode = mode;
            return this;
        }

        public Builder<Bean> setLocalCacheMaxAge(long maxAge) {
            this.localCacheMaxAge = maxAge;
            return this;
        }

        public Builder<Bean> setServerCacheMaxAge(long maxAge) {
            this.serverCacheMaxAge = maxAge;
            return this;
        }

        public Builder<Bean> setPreExecuteListener(@Nullable IOnPreExecute preExecuteListener) {
            this.preExecuteListener = preExecuteListener;
            return this;
        }

        public Builder<Bean> setSuccessListener(@Nullable IOnSuccess<Bean> successListener) {
            this.successListener = successListener;
            return this;
        }

        public Builder<Bean> setExpiredCacheListener(@Nullable IOnGetExpiredCachedData<Bean> expiredCacheListener) {
            this.expiredCacheListener = expiredCacheListener;
            return this;
        }

        public Builder<Bean> setCanceledListener(@Nullable IOnCanceled canceledListener) {
            this.canceledListener = canceledListener;
            return this;
        }

        public Builder<Bean> setErrorListener(@Nullable IOnError errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<Bean> setFinishListener(@Nullable IOnFinish finishListener) {
            this.finishListener = finishListener;
            return this;
        }

        public Builder<Bean> setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public AdaLoader<Bean> build() {
            AdaLoader<Bean> loader = new AdaLoader<Bean>();
            loader.loadMode = this.loadMode;
            loader.localCacheMaxAge = this.localCacheMaxAge;
            loader.serverCacheMaxAge = this.serverCacheMaxAge;
            loader.preExecuteListener = this.preExecuteListener;
            loader.successListener = this.successListener;
            loader.expiredCacheListener = this.expiredCacheListener;
            loader.canceledListener = this.canceledListener;
            loader.errorListener = this.errorListener;
            loader.finishListener = this.finishListener;
            loader.tag = this.tag;
            return loader;
        }
    }
}
