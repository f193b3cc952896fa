/*
 * Base lifecycle for a live-stream pusher: it ties a shared Pipeline, the DataEngine request
 * singleton and the ModelManage parameter models into one start-to-release flow. start() or a
 * retry subscribes to ParamsModel updates, registers record and info listeners on the pipeline,
 * then posts a query-pub request. The engine's success callback fills ParamsModel from the reply
 * and hands it to the subclass's startPipeline. Pipeline callbacks then set the state to pushing
 * and, once an info code signals a live stream, report start-pub after one second. Pause, resume,
 * stop and release change a string state, notify the IPusherListener and pass media work to the
 * abstract handle methods.
 */
package com.talvetra.pelrovel.media.ext.push.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.CallSuper;

import com.talvetra.pelrovel.api.beans.RoomPEndPub;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.api.beans.RoomPStartPub;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.media.ext.IPusherListener;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.engine.DataEngine;
import com.talvetra.pelrovel.media.ext.engine.DataEngineEvent;
import com.talvetra.pelrovel.media.ext.engine.DataEngineException;
import com.talvetra.pelrovel.media.ext.engine.DataEngineHandler;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.ErrorDialogModel;
import com.talvetra.pelrovel.media.ext.model.LogModel;
import com.talvetra.pelrovel.media.ext.model.ModelManage;
import com.talvetra.pelrovel.media.ext.model.ParamsModel;
import com.talvetra.pelrovel.media.ext.model.RequestModel;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.model.base.MoMultipleObserver;
import com.talvetra.pelrovel.media.ext.model.base.MoOnceObserver;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the media side through startPipeline and the handle methods, while this class
 * keeps request events, listener registration and the state string in step.
 */
public abstract class AbsBasePusher implements IPusher {

    /**
     * Shared engine instance; init() installs this pusher's engineHandler on it, so query, start
     * and end replies arrive in the handler below.
     */
    private DataEngine dataEngine;

    protected Activity activity;
    protected ParamsModel paramsModel;
    protected LogModel logModel;
    protected ErrorDialogModel errorDialogModel;
    protected IPusherListener pusherListener;
    protected RequestModel requestModel;
    protected ModelManage modelManage;
    protected RoomPQueryPub queryPub;
    protected Pipeline pipeline;
    /**
     * One of create, start, resume, pause, pushing, stop or release, as set by the methods below;
     * only pushing counts as started.
     */
    private String pushState = "create";
    /**
     * Gates resume(): it runs only after pause(), stopPush() or a release has set this to true,
     * and markPushing() clears it.
     */
    private boolean paused = false;
    /**
     * Event values sent through releaseSubject; each ends the stream bound to it, the params
     * subscription for the first and the post-success timer for the second.
     */
    private final String paramsReleaseKey = "release_params";
    private final String timeReleaseKey = "release_time";
    /**
     * Emits the release keys; it is recreated on every subscribeParams() and set to null once
     * released.
     */
    protected PublishSubject<String> releaseSubject;
    /**
     * Holds the first flag of the last startPush2 call: true for start(), false for a retry from
     * the error dialog.
     */
    protected boolean starting = true;

    protected MomoPipelineModuleRegister.OnRecordStateListener recordStateListener;
    protected MomoPipelineModuleRegister.OnInfoListener infoListener;

    public AbsBasePusher(Activity activity, Pipeline pipeline) {
        this.activity = activity;
        this.pipeline = pipeline;
        init();
    }

    private void init() {
        // engineHandler is a field initializer, so it is already set when the constructor reaches
        // this call.
        dataEngine = DataEngine.getInstance();
        dataEngine.setHandler(engineHandler);
        setState("create");
        modelManage = ModelManage.getInstance();
        errorDialogModel = modelManage.errorDialogModel;
        paused = false;
        if (pusherListener != null) {
            pusherListener.onPusherPrepared(this);
        }
    }

    /**
     * Picks up the current ParamsModel and LogModel, then replaces paramsModel with each new value
     * the model emits until the params release key fires.
     */
    protected void subscribeParams() {
        // Ends any earlier subscription first, so repeated starts do not leave several observers
        // writing paramsModel.
        releaseParamsSubject();
        releaseSubject = PublishSubject.create();
        if (modelManage != null) {
            paramsModel = modelManage.paramsModel;
            logModel = modelManage.logModel;
            //注册订阅，paramsModel改变时调用
            modelManage.paramsModel.compose(RxLifecycle.bindUntilEvent(releaseSubject, paramsReleaseKey))
                    .subscribeOn(Schedulers.computation()).subscribe(new MoMultipleObserver<ParamsModel>() {
                @Override
                public void onValue(@NonNull ParamsModel paramsModel) {
                    AbsBasePusher.this.paramsModel = paramsModel;
                    Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "ParamsModel更改");
                }
            });
        }
    }

    /**
     * Emitting both keys completes the params subscription and cancels a pending start-pub timer;
     * setting the subject to null makes a second call a no-op until subscribeParams creates a new
     * one.
     */
    protected synchronized void releaseParamsSubject() {
        if (releaseSubject != null) {
            releaseSubject.onNext(paramsReleaseKey);
            releaseSubject.onNext(timeReleaseKey);
            releaseSubject = null;
        }
    }

    /**
     * Each listener is created and added only when its field is null, so calling this again on a
     * retry does not register duplicates.
     */
    protected void registerPipelineListeners() {

        if (recordStateListener == null) {
            recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {

                @Override
                public void onRecordPrepared(IPusherPipeline pipeline) {
                    Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "onRecordPrepared->" + pipeline);
                    AbsBasePusher.this.onRecordPrepared(pipeline);
                }

                @Override
                public void onRecordStop(IPusherPipeline pipeline) {
                    Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "onRecordStop->" + pipeline);
                    AbsBasePusher.this.onRecordStop(pipeline);
                }
            };
            pipeline.addRecordStateListener(recordStateListener);
        }
        if (infoListener == null) {
            infoListener = new MomoPipelineModuleRegister.OnInfoListener() {
                @Override
                public void onInfo(int what, int extra, IPusherPipeline pipeline) {
                    // A what/extra pair of zero carries nothing and is dropped before logging.
                    if (what == 0 && extra == 0) {
                        return;
                    }
                    Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "onInfo->what:" + what + ",extra:" + extra);
                    // push succeeded: stop listening for info and report the start after a short delay
                    if (what == 12292 || what == 4103 || what == 8196) {
                        Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "推流成功，移除OnInfoListener");
                        // Removing the listener and clearing the field means later info events are
                        // not seen, and unregisterPipelineListeners will not remove it a second
                        // time; the next start registers a fresh one.
                        AbsBasePusher.this.pipeline.removeInfoListener(AbsBasePusher.this.infoListener);
                        AbsBasePusher.this.infoListener = null;
                        // The one-second timer is bound to the time release key, so a release
                        // before it fires skips the start-pub report; the report runs on the io
                        // scheduler.
                        Observable.timer(1000L, TimeUnit.MILLISECONDS).compose(RxLifecycle.bindUntilEvent(releaseSubject, timeReleaseKey)).observeOn(Schedulers.io()).subscribe(new MoOnceObserver<Long>() {
                            @Override
                            public void onValue(@NonNull Long o) {
                                postStartPubEvent(false);
                            }
                        });
                    }
                }
            };
            pipeline.addInfoListener(infoListener);
        }
    }

    protected synchronized void unregisterPipelineListeners() {
        if (recordStateListener != null) {
            pipeline.removeRecordStateListener(recordStateListener);
            recordStateListener = null;
        }
        if (infoListener != null) {
            pipeline.removeInfoListener(infoListener);
            infoListener = null;
        }
    }

    /**
     * Runs on the pipeline's record-prepared callback and moves the state to pushing; overrides
     * must call through.
     */
    @CallSuper
    protected void onRecordPrepared(IPusherPipeline pipeline) {
        markPushing();
    }

    /**
     * Teardown after the pipeline stops recording: the listener is told first, then the params and
     * timer streams end, the pipeline listeners are removed and the pusher is detached from the
     * shared pipeline.
     */
    @CallSuper
    protected void onRecordStop(IPusherPipeline pipeline) {
        Flow.getInstance().logWithSource("Pipeline_Flow", "AbsBasePusher", "recordStop");
        if (pusherListener != null) {
            pusherListener.onPusherSwitched(this);
        }
        releaseParamsSubject();
        unregisterPipelineListeners();
        this.pipeline.removePusher();
        if (logModel != null) {
        }
    }

    @Override
    public void setPusherListener(IPusherListener pusherListener) {
        this.pusherListener = pusherListener;
    }

    @Override
    public void onActivityResult(Activity from, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Assumes the reply has data, a pub section and an agora section; the agora push type string
     * becomes the numeric type pt, which is stored in ParamsModel and passed to startPipeline.
     * When paramsModel is null, nothing happens beyond storing queryPub.
     */
    protected void handleQueryPub(RoomPQueryPub entity) {
        this.queryPub = entity;
        RoomPQueryPub.DataEntity.PubEntity pubEntity = entity.getData().getPub();
        int pt = PushUtils.toPusherTypeCode(pubEntity.getAgora().getPush_type());

        if (paramsModel != null) {
            paramsModel
                    .setPublishUrl(pubEntity.getRtmp_pub_link())
                    .setAudioBitrate(pubEntity.getAbit_rate())
                    .setVideoFrameRate(pubEntity.getFrame_rate())
                    .setLowVideoBitRate(pubEntity.getLow_vbit_rate())
                    .setNormalVideoBitRate(pubEntity.getNormal_vbit_rate())
                    .setTimesec(queryPub.getTimesec())
                    .setMediaStatusCode(0)
                    .setEnhanced(pubEntity.isArena_single_push())
                    .setQueryPubType(pt)
                    .setLogcolIntsec(queryPub.getData().getLogcol_intsec())
                    .setLogupIntsec(queryPub.getData().getLogup_intsec())
                    .setSessionTime(String.valueOf(queryPub.getTimesec()))
                    .setProvider(pubEntity.getProvider())
                    .notifyEmpty();
            PelrovelChainManger.getInstance().startTrace("live-android.client.phonestartliving");
            // Media report logging is enabled only when log_event_enable is exactly 1; any other
            // value, such as 0 or 2, disables it.
            MediaReportLogManager.getInstance().setReportEnabled(queryPub.getData().getLog_event_enable() == 1);
            // Called after notifyEmpty, so the subclass reads the values just set.
            startPipeline(queryPub, pt);
        }
    }

    /**
     * Does nothing without an ErrorDialogModel. Retry restarts as a non-first start, so the next
     * query-pub event carries type 1, and cancel tears down through releaseOnError.
     */
    protected void showErrorDialog(int errCode, String msg) {
        if (errorDialogModel != null) {
            errorDialogModel.prepareCall(activity, errCode, msg).showErrorDialog(new ErrorDialogModel.ReqeuestErrorCallback() {
                @Override
                public void onRetry() {
                    startPush2(false);
                }

                @Override
                public void onCancel() {
                    releaseOnError();
                }
            });
        }
    }

    @Override
    public int getLogIntervalSec() {
        // Only a positive collection interval is returned: 30 gives 30, while 0, a negative value
        // or a missing reply gives 0.
        if (queryPub != null && queryPub.getData() != null && queryPub.getData().getLogcol_intsec() > 0) {
            return queryPub.getData().getLogcol_intsec();
        }
        return 0;
    }

    public boolean isStarted() {
        return "pushing".equals(pushState);
    }

    public void setState(String state) {
        Flow.getInstance().logNormal(getClass(), state);
        pushState = state;
    }

    @Override
    public void start() {
        startPush2(true);
    }

    /**
     * Order matters here: subscribeParams sets paramsModel, and postQueryPubEvent returns without
     * sending anything while paramsModel is null. The pipeline listeners are registered before the
     * request goes out.
     */
    @Override
    public void startPush2(boolean first) {
        Flow.getInstance().logFlow(getClass(), "startPush(boolean:" + first + ")");
        starting = first;
        setState("start");
        subscribeParams();
        registerPipelineListeners();
        if (pusherListener != null) {
            pusherListener.onPusherStarted(this);
        }
        postQueryPubEvent(first);
    }

    @Override
    public void resume() {
        // Ignored unless a pause or stop has set paused, so a second resume() in a row does
        // nothing.
        if (!paused) {
            return;
        }
        Flow.getInstance().logFlow(getClass(), "恢复直播");
        setState("resume");
        paused = false;
        if (pusherListener != null) {
            pusherListener.onPusherStopped(this);
        }
        handleResume();
    }

    @Override
    public void pause() {
        // Subclasses may override isStarted(), and that override then decides whether pausing goes
        // ahead.
        if (!isStarted()) {
            return;
        }
        Flow.getInstance().logFlow(getClass(), "暂停直播");
        setState("pause");
        paused = true;
        if (pusherListener != null) {
            pusherListener.onPusherError(this);
        }
        handlePause();
    }

    @Override
    public void markPushing() {
        setState("pushing");
        paused = false;
        if (pusherListener != null) {
            pusherListener.onPusherClosed(this);
        }
    }

    @Override
    public void stopPush() {
        Flow.getInstance().logFlow(getClass(), "stopPush");
        paused = true;
        setState("stop");
        if (pusherListener != null) {
            pusherListener.onPusherSwitched(this);
        }
        handleStop();
    }

    @Override
    public void release() {
        // A started pusher goes through stopPush() and the subclass's handleStop(). Otherwise the
        // end-pub request goes out with type 1, and the listeners, params stream and pipeline
        // attachment are released here.
        if (isStarted()) {
            stopPush();
        } else {
            postEndPubEvent(1);
            paused = true;
            setState("release");
            releaseParamsSubject();
            unregisterPipelineListeners();
            if (pusherListener != null) {
                pusherListener.onPusherReconnecting(this);
            }
            if (pipeline != null) {
                pipeline.removePusher();
            }
        }

    }

    /**
     * Used when the error dialog is cancelled; it ends the publication and drops listeners like
     * release() does, but does not call removePusher on the pipeline.
     */
    public void releaseOnError() {
        paused = true;
        setState("release");
        postEndPubEvent(1);
        releaseParamsSubject();
        unregisterPipelineListeners();
        if (pusherListener != null) {
            pusherListener.onPusherResumed(this);
        }
    }

    protected void postQueryPubEvent(boolean isFirst) {
        if (this.dataEngine == null || this.paramsModel == null) {
            return;
        }

        DataEngineEvent.QueryPubEvent event = new DataEngineEvent.QueryPubEvent();
        event.setFirstCreate(isFirst);
        // The first start sends type 0 and a retry sends type 1.
        event.setType(!isFirst ? 1 : 0);
        event.setRoomId(this.paramsModel.getRoomId());
        event.setSource(this.paramsModel.getSrc());
        event.setExtra(this.paramsModel.getPublishUrl());
        event.setMediaStatusCode(this.paramsModel.getMediaStatusCode());
        event.setQueryPubType(this.paramsModel.getQueryPubType());
        event.setVoice(paramsModel.isVoice());
        event.setStreamCompatibilityMode(this.paramsModel.getCompatibilityModePushType());

        this.dataEngine.processQueryPub(event);
    }

    protected void postStartPubEvent(boolean forceQueryPub) {
        Flow.getInstance().logFlow(getClass(), "start startPubRequest(boolean:" + forceQueryPub + ")");
        if (this.dataEngine == null || this.paramsModel == null) {
            return;
        }

        DataEngineEvent.StartPubEvent event = new DataEngineEvent.StartPubEvent();
        // Type 1 when forced, as on resume; type 0 for the report after the push-success info
        // code.
        event.setType(forceQueryPub ? 1 : 0);
        event.setRoomId(this.paramsModel.getRoomId());
        event.setSource(this.paramsModel.getSrc());
        event.setStreamToConf(this.paramsModel.getStreamToConf());
        event.setVoice(paramsModel.isVoice());
        event.setPushMode(this.paramsModel.getResolutionLevel());
        event.setExtra(PushUtils.getStreamName(this.paramsModel));

        this.dataEngine.processStartPub(event);
    }

    protected void postEndPubEvent(int type) {
        Flow.getInstance().logFlow(getClass(), " endpubTask(int:" + type + ")");
        if (this.dataEngine == null || this.paramsModel == null) {
            return;
        }

        DataEngineEvent.EndPubEvent event = new DataEngineEvent.EndPubEvent();
        // Callers here pass 1 on release and error release, and ConnectPusher passes 0 on pause.
        event.setType(type);
        event.setRoomId(this.paramsModel.getRoomId());
        event.setSource(this.paramsModel.getSrc());

        this.dataEngine.processEndPub(event);
    }

    /**
     * Engine callbacks: only query-pub success drives further work, by feeding handleQueryPub.
     * Start and end successes are just logged, and any non-null error opens the retry dialog.
     */
    DataEngineHandler engineHandler = new DataEngineHandler() {
        @Override
        public void onStartPubSuccess(RoomPStartPub result) {
            Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "StartPub成功");
        }

        @Override
        public void onQueryPubSuccess(RoomPQueryPub result) {
            Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "QueryPub成功");
            handleQueryPub(result);
        }

        @Override
        public void onEndPubSuccess(RoomPEndPub result) {
            Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "EndPub成功");
        }

        @Override
        public void onError(DataEngineException e) {
            if (e != null) {
                // A null exception is ignored; otherwise the error code goes to the dialog with a
                // fixed message asking whether to keep broadcasting.
                showErrorDialog(e.getCode(), "当前网络状态不佳，是否继续直播？");
            }
        }
    };

    /**
     * Runs only from handleQueryPub after paramsModel has been filled, with the pusher type code
     * derived from the reply.
     */
    public abstract void startPipeline(RoomPQueryPub entity, int pusherType);

    public abstract void handleResume();

    public abstract boolean handlePause();

    public abstract void handleStop();

    /**
     * The base class has no type or pipeline of its own and returns null; ConnectPusher overrides
     * both methods.
     */
    @Override
    public TypeConstant.PusherType getPusherType() {
        return null;
    }

    @Override
    public IPusherPipeline getPipeline() {
        return null;
    }

}
