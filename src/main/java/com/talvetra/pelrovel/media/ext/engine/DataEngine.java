/*
 * Runs the room publish start, query and end requests off the main thread and reports their
 * results to one DataEngineHandler. Each process method builds a single-item Observable. On an io
 * thread, its flatMap submits a blocking postSync request to a fresh single-thread executor and
 * waits up to 5 seconds. It then turns the response into data or a DataEngineException, and the
 * result is delivered on the Android main thread. Start and query pass mapped failures to the
 * handler's onError, while end reports success with an empty RoomPEndPub. setHandler must be
 * called on the same instance before results can reach anyone.
 */
package com.talvetra.pelrovel.media.ext.engine;

import com.talvetra.pelrovel.api.RoomPEndPubRequest;
import com.talvetra.pelrovel.api.RoomPQueryPubRequest;
import com.talvetra.pelrovel.api.RoomPStartPubRequest;
import com.talvetra.pelrovel.api.beans.RoomPEndPub;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.api.beans.RoomPStartPub;
import com.talvetra.pelrovel.api.common.RequestResponse;
import com.talvetra.pelrovel.media.ext.model.base.MoOnceObserver;
import com.talvetra.pelrovel.media.ext.utils.Flow;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DataEngine {

    /**
     * Read on the main thread when each result arrives, so whichever handler is set at delivery
     * time is called. When it is null, results are only logged.
     */
    private DataEngineHandler handler;

    private DataEngine() {

    }

    /**
     * Returns a new instance on every call, so a handler set on one instance is not seen by
     * another. Keep the returned object for both setHandler and the process calls.
     */
    public static DataEngine getInstance() {
        return new DataEngine();
    }

    public  void setHandler(final DataEngineHandler handler) {
        this.handler = handler;
    }

    /**
     * Results go to handler.onStartPub or handler.onError. Only a DataEngineException reaches
     * handler.onError; a timeout or an exception thrown by the request is a different type and
     * goes only to the inherited onError.
     */
    public void processStartPub(DataEngineEvent.StartPubEvent event) {
        Observable.just(event)
                .flatMap(new Function<DataEngineEvent.StartPubEvent, Observable<RoomPStartPub>>() {
                    @Override
                    public Observable<RoomPStartPub> apply(@NonNull DataEngineEvent.StartPubEvent startPubEvent) throws Exception {
                        Future<RequestResponse<RoomPStartPub>> requestFuture = requestStartPub(startPubEvent);
                        // Blocks the io thread for at most 5 seconds. On timeout, get throws
                        // TimeoutException, which fails the stream, while the request itself is
                        // not cancelled and keeps running on its executor thread.
                        RequestResponse<RoomPStartPub> response = requestFuture.get(5, TimeUnit.SECONDS);
                        // A null response is mapped to code -100, with a message asking the user
                        // whether to continue the live broadcast over a poor network.
                        if (response == null) {
                            return Observable.error(new DataEngineException(-100, "当前网络状态不佳，是否继续直播？"));
                        }
                        // A failed response and a successful one without data both become an error
                        // carrying the server's code and message, so the handler sees one error
                        // path for both.
                        if (!response.isSuccess()) {
                            return Observable.error(new DataEngineException(response.getErrorCode(), response.getErrorMessage()));
                        }
                        if (response.getData() == null) {
                            return Observable.error(new DataEngineException(response.getErrorCode(), response.getErrorMessage()));
                        }
                        return Observable.just(response.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MoOnceObserver<RoomPStartPub>() {

                    @Override
                    public void onSuccess(@NonNull RoomPStartPub roomPStartPub) {
                        Flow.getInstance().logWithSource("Pipeline_Flow", "DataEngine", "processingStartPub成功");
                        if (handler != null) {
                            handler.onStartPub(roomPStartPub);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The parent handles the error first. The handler is then told only when
                        // the error is a DataEngineException, and the code and detail are logged
                        // after it runs.
                        super.onError(e);
                        if (e instanceof DataEngineException) {
                            int code = ((DataEngineException) e).getCode();
                            String detail = ((DataEngineException) e).getDetail();
                            if (handler != null) {
                                handler.onError(((DataEngineException) e));
                            }
                            Flow.getInstance().logWithSource("Pipeline_Flow", "DataEngine", "processingStartPub失败：" + code + "<>" + detail);
                        }
                    }
                });
    }


    /**
     * Each call creates its own single-thread executor. Calling shutdown right after submit lets
     * the task finish and the thread end without accepting other work.
     */
    private Future<RequestResponse<RoomPStartPub>> requestStartPub(final DataEngineEvent.StartPubEvent event) {
        // 请求开始推流
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<RequestResponse<RoomPStartPub>> future = executor.submit(new Callable<RequestResponse<RoomPStartPub>>() {
            @Override
            public RequestResponse<RoomPStartPub> call() throws Exception {
                int pushType = event.getType();
                String roomId = event.getRoomId();
                String src = event.getSource();
                int stream_to_conf = event.getStreamToConf();
                boolean isVoice = event.isVoice();
                int pushMode = event.getPushMode();
                String extra = event.getExtra();
                // The link status is sent as 0 on every start request.
                int linkStatus = 0;

                Flow.getInstance().logWithSource("Pipeline_Flow", "DataEngine", "processingStartPub->" + ",roomId:" + roomId + ",type:" + pushType + ",src:" + src + ",pushType:" + pushType + ",stream_to_conf:" + stream_to_conf + ",isVoice:" + isVoice);
                // postSync runs the request on this executor thread. Its return value is what the
                // caller receives from the future and checks for null.
                return new RoomPStartPubRequest(roomId, pushType, src, extra, linkStatus, stream_to_conf, isVoice, pushMode).postSync();
            }
        });
        executor.shutdown();
        return future;
    }

    /**
     * Same flow as processStartPub, delivering to handler.onQueryPub. A null response, a failed
     * response or missing data each become a DataEngineException for handler.onError, with -100
     * for the null case.
     */
    public void processQueryPub(final DataEngineEvent.QueryPubEvent queryPubEvent) {
        Observable.just(queryPubEvent)
                .flatMap(new Function<DataEngineEvent.QueryPubEvent, Observable<RoomPQueryPub>>() {
                    @Override
                    public Observable<RoomPQueryPub> apply(@NonNull DataEngineEvent.QueryPubEvent queryPubEvent) throws Exception {
                        Future<RequestResponse<RoomPQueryPub>> requestFuture = requestQueryPub(queryPubEvent);
                        RequestResponse<RoomPQueryPub> response = requestFuture.get(5, TimeUnit.SECONDS);
                        if (response == null) {
                            return Observable.error(new DataEngineException(-100, "当前网络状态不佳，是否继续直播？"));
                        }
                        if (!response.isSuccess()) {
                            return Observable.error(new DataEngineException(response.getErrorCode(), response.getErrorMessage()));
                        }
                        if (response.getData() == null) {
                            return Observable.error(new DataEngineException(response.getErrorCode(), response.getErrorMessage()));
                        }
                        return Observable.just(response.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MoOnceObserver<RoomPQueryPub>() {

                    @Override
                    public void onSuccess(@NonNull RoomPQueryPub livePQueryPub) {
                        Flow.getInstance().logWithSource("Pipeline_Flow", "DataEngine", "processingQueryPub成功");
                        if (handler != null) {
                            handler.onQueryPub(livePQueryPub);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (e instanceof DataEngineException) {
                            int code = ((DataEngineException) e).getCode();
                            String detail = ((DataEngineException) e).getDetail();
                            if (handler != null) {
                                handler.onError(((DataEngineException) e));
                            }
                            Flow.getInstance().logWithSource("Pipeline_Flow", "DataEngine", "processingQueryPub失败：" + code + "<>" + detail);
                        }
                    }
                });
    }

    /**
     * Forwards every QueryPubEvent field to RoomPQueryPubRequest, with the mic id always null,
     * after logging them all.
     */
    private Future<RequestResponse<RoomPQueryPub>> requestQueryPub(final DataEngineEvent.QueryPubEvent event) {
        // 请求查询推流
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<RequestResponse<RoomPQueryPub>> future = executor.submit(new Callable<RequestResponse<RoomPQueryPub>>() {
            @Override
            public RequestResponse<RoomPQueryPub> call() throws Exception {
                boolean isFirstCreate = event.isFirstCreate();
                int type = event.getType();
                String roomId = event.getRoomId();
                String src = event.getSource();
                String extra = event.getExtra();

                int mediaStausCode = event.getMediaStatusCode();
                int queryPubtype = event.getQueryPubType();
                boolean isVoice = event.isVoice();
                int streamCompatibilityMode = event.getStreamCompatibilityMode();

                String micId = null;

                Flow.getInstance().logWithSource("Pipeline_Flow", "DataEngine", "queryPubRequest->" + ", roomId:" + roomId + ", type:" + type
                                                                                                + ", src:" + src + ", mediaStausCode:" + mediaStausCode
                                                                                                + ", queryPubtype:" + queryPubtype + ", isVoice:" + isVoice
                                                                                                + ", streamCompatibilityMode:" + streamCompatibilityMode + ", isFirstCreate:" + isFirstCreate);
                return new RoomPQueryPubRequest(roomId, type, streamCompatibilityMode, src, queryPubtype, isFirstCreate, mediaStausCode, extra, micId, isVoice).postSync();
            }
        });
        executor.shutdown();
        return future;
    }

    /**
     * Never reports a failed response to the handler: a null response, a failed one or one without
     * data each become an empty RoomPEndPub passed to handler.onEndPub. A timeout or request
     * exception is not mapped this way. It goes to the observer's inherited onError, since no
     * onError is overridden here.
     */
    public  void processEndPub(final DataEngineEvent.EndPubEvent event) {
        Observable.just(event)
                .flatMap(new Function<DataEngineEvent.EndPubEvent, Observable<RoomPEndPub>>() {
                    @Override
                    public Observable<RoomPEndPub> apply(@NonNull DataEngineEvent.EndPubEvent endPubEvent) throws Exception {
                        Future<RequestResponse<RoomPEndPub>> requestFuture = requestEndPub(endPubEvent);
                        RequestResponse<RoomPEndPub> response = requestFuture.get(5, TimeUnit.SECONDS);
                        if (response == null) {
                            return Observable.just(new RoomPEndPub());
                        }
                        if (!response.isSuccess()) {
                            return Observable.just(new RoomPEndPub());
                        }
                        if (response.getData() == null) {
                            return Observable.just(new RoomPEndPub());
                        }
                        return Observable.just(response.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MoOnceObserver<RoomPEndPub>() {

                    @Override
                    public void onSuccess(@NonNull RoomPEndPub liveEndPub) {
                        Flow.getInstance().logWithSource("Pipeline_Flow", "DataEngine", "processingEndPub成功");
                        if (handler != null) {
                            handler.onEndPub(liveEndPub);
                        }
                    }
                });
    }


    /**
     * Same executor pattern as requestStartPub. It sends only the room id, type and source, with
     * null as the last argument.
     */
    private Future<RequestResponse<RoomPEndPub>> requestEndPub(final DataEngineEvent.EndPubEvent event) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<RequestResponse<RoomPEndPub>> future = executor.submit(new Callable<RequestResponse<RoomPEndPub>>() {
            @Override
            public RequestResponse<RoomPEndPub> call() throws Exception {
                int type = event.getType();
                String roomId = event.getRoomId();
                String src = event.getSource();
                Flow.getInstance().logWithSource("Pipeline_Flow", "DataEngine", "endPubFuture->" + ", roomId:" + roomId + ", type:" + type + ", src:" + src);
                return new RoomPEndPubRequest(roomId, type, src, null).postSync();
            }
        });
        executor.shutdown();
        return future;
    }
}
