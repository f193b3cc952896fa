/*
 * Runs one live push session on top of a RadioPipeline. start() or startPush3 subscribes to
 * parameter updates and registers record-state and info listeners on the pipeline, in that order.
 * It then queries the push configuration through requestModel. A successful query fills
 * paramsModel and hands over to the subclass through onPubReady. A failed query shows an error
 * dialog that either restarts the start sequence or releases the pusher. releaseSubject and the
 * two release tags tie the Rx subscriptions to the session's lifetime. The state string and the
 * paused flag decide whether pause and resume requests are accepted.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.pusher;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.CallSuper;

import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.api.beans.RoomPStartPub;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusherListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ErrorDialogModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.LogModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ModelManage;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ParamsModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.RequestModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.MoMultipleObserver;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.MoOnceObserver;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.PushUtils;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public abstract class AbsBasePusher implements IPusher {
    /**
     * The two tags emitted on releaseSubject: bindUntilEvent ends each subscription only when its
     * own tag is emitted.
     */
    private final String releaseParamsTag = "release_params";
    private final String releaseTimeTag = "release_time";
    protected IPusherListener listener;
    protected RadioPipeline pipeline;
    protected ModelManage modelManage;
    protected Activity activity;
    protected ParamsModel paramsModel;
    protected RequestModel requestModel;
    protected ErrorDialogModel errorDialogModel;
    protected LogModel logModel;
    protected MomoPipelineModuleRegister.OnRecordStateListener recordStateListener;
    protected MomoPipelineModuleRegister.OnInfoListener infoListener;
    protected RoomPQueryPub pubQuery;
    /**
     * Recreated on every subscribeParams call and set to null by clearSubject, so it is null
     * before start and after release.
     */
    protected PublishSubject<String> releaseSubject;
    protected boolean startFlag = true;
    /**
     * Holds one of "create", "start", "pushing", "pause", "resume", "stop" or "release";
     * resumePush acts only when it is "pause".
     */
    private String state = "create";
    private boolean paused = false;

    public AbsBasePusher(Activity mActivity, RadioPipeline pipeline, ModelManage modelManage) {
        this.activity = mActivity;
        this.pipeline = pipeline;
        this.modelManage = modelManage;
        initModels();
    }

    private void initModels() {
        setState("create");
        requestModel = modelManage.requestModel;
        errorDialogModel = modelManage.errorDialogModel;
        paused = false;
        if (listener != null) {
            listener.onCreated(this);
        }
    }

    /**
     * Clears any previous subject first, so a repeated start does not leave an older params
     * subscription running. Each value from modelManage.paramsModel, received on a computation
     * thread, replaces the paramsModel field.
     */
    protected void subscribeParams() {
        clearSubject();
        releaseSubject = PublishSubject.create();
        if (null != modelManage) {
            paramsModel = modelManage.paramsModel;
            logModel = modelManage.logModel;
            modelManage.paramsModel
                    .compose(RxLifecycle.bindUntilEvent(releaseSubject, releaseParamsTag))
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new MoMultipleObserver() {
                        @Override
                        public void onItem(@NonNull Object o) {
                            onParamsChanged((ParamsModel) o);
                        }

                        public void onParamsChanged(@NonNull ParamsModel paramsModel) {
                            AbsBasePusher.this.paramsModel = paramsModel;
                            Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "ParamsModel更改");
                        }
                    });
        }
    }

    /**
     * Emits both tags, which disposes the params subscription and any pending one-second start
     * timer. Setting the field to null makes a second call a no-op.
     */
    protected synchronized void clearSubject() {
        if (releaseSubject != null) {
            releaseSubject.onNext(releaseParamsTag);
            releaseSubject.onNext(releaseTimeTag);
            releaseSubject = null;
        }
    }

    /**
     * Each listener is created only when its field is null, so calling startPush3 again does not
     * register duplicates. b forwards to onPipelineStopped and a forwards to onPipelinePrepared.
     */
    protected void registerListeners() {
        if (recordStateListener == null) {
            pipeline.addRecordStateListener(recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {
                @Override
                public void b(IPusherPipeline iPusherPipeline) {
                    Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "onRecordStop->" + iPusherPipeline);
                    onPipelineStopped(iPusherPipeline);
                }

                @Override
                public void a(IPusherPipeline iPusherPipeline) {
                    Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "onRecordPrepared->" + iPusherPipeline);
                    onPipelinePrepared(iPusherPipeline);
                }
            });
        }
        if (infoListener == null) {
            pipeline.addInfoListener(infoListener = new MomoPipelineModuleRegister.OnInfoListener() {
                @Override
                public void a_(int what, int extra, IPusherPipeline iPusherPipeline) {
                    // A (0, 0) info event is dropped without logging.
                    if (what == 0 && extra == 0) {
                        return;
                    }
                    Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "onInfo->what:" + what + ",extra:" + extra);
                    // Any of these three codes removes the info listener, so this branch runs at
                    // most once per registration. A one-second timer then sends
                    // startPubRequest(false). The timer is bound to releaseTimeTag, so
                    // clearSubject within that second cancels the request.
                    if (what == 12292
                            || what == 4103
                            || what == 8196) {
                        Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "推流成功，移除OnInfoListener");
                        pipeline.removeInfoListener(infoListener);
                        infoListener = null;
                        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                                .compose(RxLifecycle.bindUntilEvent(releaseSubject, releaseTimeTag))
                                .observeOn(Schedulers.io())
                                .subscribe(new MoOnceObserver() {
                                    @Override
                                    public void onItem(@NonNull Object o) {
                                        onDelayed((Long) o);
                                    }

                                    public void onDelayed(@NonNull Long delay) {
                                        startPubRequest(false);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Removes and nulls both listeners, so a later registerListeners call can add fresh ones.
     */
    protected synchronized void unregisterListeners() {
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
     * Subclasses that override this must call super, or the state never becomes "pushing" and
     * onPushStarted is not sent.
     */
    @CallSuper
    protected void onPipelinePrepared(IPusherPipeline iPusherPipeline) {
        onPushing();
    }

    /**
     * Full teardown once the pipeline reports a stop. It notifies the listener, ends the
     * subscriptions and listeners, hands the pusher pipeline back to RadioPipeline, and drops the
     * session's models.
     */
    @CallSuper
    protected void onPipelineStopped(IPusherPipeline iPusherPipeline) {
        Flow.getInstance().log("Pipeline_Flow", "AbsBasePusher", "recordStop");
        if (listener != null) {
            listener.onStopped(this);
        }
        clearSubject();
        unregisterListeners();
        pipeline.releasePusher(iPusherPipeline);
        paramsModel = null;
        if (logModel != null) {
            logModel = null;
        }
    }

    @Override
    public void setListener(IPusherListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the response for getLogColIntSec and maps the provider's push_type to a numeric code.
     * It copies the publish URL, bitrates and log intervals into paramsModel and emits it.
     * Reporting is enabled only when log_event_enable is 1. If paramsModel is already null,
     * onPubReady is not called.
     */
    protected void onPubQueried(RoomPQueryPub roomPQueryPub) {
        this.pubQuery = roomPQueryPub;
        RoomPQueryPub.DataEntity.PubEntity pub = roomPQueryPub.getData().getPub();

        int pushType = PushUtils.pusherTypeToCode(pub.getAgora().getPush_type());

        if (paramsModel != null) {
            paramsModel
                    .setPublishUrl(pub.getRtmp_pub_link())
                    .setAudioBitrate(pub.getAbit_rate())
                    .setVideoFrameRate(pub.getFrame_rate())
                    .setLowVideoBitRate(pub.getLow_vbit_rate())
                    .setNormalVideoBitRate(pub.getNormal_vbit_rate())
                    .setTimesec(roomPQueryPub.getTimesec())
                    .setMediaStatusCode(0)
                    .setQueryPubType(pushType)
                    .setLogcolIntsec(roomPQueryPub.getData().getLogcol_intsec())
                    .setLogupIntsec(roomPQueryPub.getData().getLogup_intsec())
                    .setSessionTime(String.valueOf(roomPQueryPub.getTimesec()))
                    .setProvider(pub.getProvider())
                    .emit();

            PelrovelChainManger.getInstance().startTrace("live-android.client.phonestartliving");
            MediaReportLogManager.getInstance().setReportEnabled(roomPQueryPub.getData().getLog_event_enable() == 1);

            onPubReady(roomPQueryPub, pushType);
        }
    }

    /**
     * Without an errorDialogModel the error is only logged by the caller. Choosing resume reruns
     * the whole start sequence with startFlag false; cancel goes to releaseOnError.
     */
    protected void onRequestError(int errorCode, String errorMsg) {
        if (errorDialogModel != null) {
            errorDialogModel
                    .prepareErrorDialog(activity, errorCode, errorMsg)
                    .showDialog(new ErrorDialogModel.ReqeuestErrorCallback() {
                        @Override
                        public void onResume() {
                            startPush3(false);
                        }

                        @Override
                        public void onCancel() {
                            releaseOnError();
                        }
                    });
        }
    }

    /**
     * Called only after paramsModel has been updated and emitted from the query response.
     */
    abstract public void onPubReady(RoomPQueryPub pubPlainEntity, int pushType);

    /**
     * The base returns null; ConnectPusher overrides this with the stored push type.
     */
    @Override
    public TypeConstant.PusherType getPusherType() {
        return null;
    }


    /**
     * Returns the queried interval only when it is positive; for example, 0, -3 or no query yet
     * all give 0.
     */
    @Override
    public int getLogColIntSec() {
        if (pubQuery != null && pubQuery.getData() != null && pubQuery.getData().getLogcol_intsec() > 0) {
            return pubQuery.getData().getLogcol_intsec();
        } else {
            return 0;
        }
    }

    /**
     * Every state change is logged before it is stored.
     */
    public void setState(String s) {
        Flow.getInstance().logNormal(getClass(), s);
        this.state = s;
    }

    @Override
    public com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt getAudioSource() {
        return pipeline != null ? pipeline.getSurroundMusic() : null;
    }

    /**
     * Only this entry point passes true, which reaches queryPubRequest as showAuthView; retries
     * from the error dialog pass false.
     */
    @Override
    public void start() {
        startPush3(true);
    }

    /**
     * The order matters: subscribeParams must create releaseSubject before registerListeners,
     * because the info listener's timer binds to it. The query comes last, so its callbacks find
     * paramsModel and the listeners in place.
     */
    @Override
    public void startPush3(boolean startFlag) {
        Flow.getInstance().logFlow(getClass(), "startPush(boolean:" + startFlag + ")");
        this.startFlag = startFlag;
        setState("start");
        subscribeParams();
        registerListeners();
        if (listener != null) {
            listener.onStarted(this);
        }
        queryPubRequest(startFlag);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Both conditions must hold. After stopPush, for example, paused is true but the state is
     * "stop", so resume is ignored.
     */
    @Override
    public void resumePush() {
        if (!paused || !"pause".equals(state)) {
            return;
        }
        Flow.getInstance().logFlow(getClass(), "恢复直播");
        setState("resume");
        paused = false;
        if (listener != null) {
            listener.onResumed(this);
        }
        handleResume();
    }

    /**
     * Pausing is ignored unless the subclass reports it is actually pushing.
     */
    @Override
    public void pausePush() {
        if (!isPushing()) {
            return;
        }
        Flow.getInstance().logFlow(getClass(), "暂停直播");
        setState("pause");
        paused = true;
        if (listener != null) {
            listener.onPaused(this);
        }
        handlePause();
    }

    @Override
    public void onPushing() {
        setState("pushing");
        paused = false;
        if (listener != null) {
            listener.onPushStarted(this);
        }
    }

    /**
     * Only the subclass's handleStop runs here. Clearing the subscriptions and listeners is left
     * to onPipelineStopped.
     */
    @Override
    public void stopPush() {
        Flow.getInstance().logFlow(getClass(), "stopPush");
        paused = true;
        setState("stop");
        if (listener != null) {
            listener.onStopped(this);
        }
        handleStop();
    }

    /**
     * When pushing, release only stops, and onReleased is not sent on that path. Otherwise it
     * reports status 1 and tears everything down, including requestModel, so any later query or
     * start request becomes a no-op.
     */
    @Override
    public void release() {
        if (isPushing()) {
            stopPush();
        } else {
            sendPushStatus(1);
            paused = true;
            setState("release");
            clearSubject();
            unregisterListeners();
            paramsModel = null;
            logModel = null;
            requestModel = null;
            if (listener != null) {
                listener.onReleased(this);
            }
        }
    }

    /**
     * Same teardown as release, but requestModel is kept and onReleaseError is sent instead of
     * onReleased.
     */
    public void releaseOnError() {
        paused = true;
        setState("release");
        sendPushStatus(1);
        clearSubject();
        unregisterListeners();
        paramsModel = null;
        logModel = null;
        if (listener != null) {
            listener.onReleaseError(this);
        }
    }

    public abstract void handleStop();

    public abstract void handleResume();

    public abstract boolean handlePause();

    /**
     * Does nothing once requestModel has been cleared by release.
     */
    protected void queryPubRequest(boolean showAuthView) {
        Flow.getInstance().logFlow(getClass(), "queryPubRequest->start");
        if (null != requestModel) {
            requestModel.queryPubCall(showAuthView)
                    .execute(new RequestModel.Callback<RoomPQueryPub>() {
                        @Override
                        public void onSuccess(RoomPQueryPub roomPQueryPub) {
                            super.onSuccess(roomPQueryPub);
                            Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "queryPubRequest->success");
                            onPubQueried(roomPQueryPub);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "queryPubRequest->error->ec:" + errorCode + ",em:" + errorMsg);
                            onRequestError(errorCode, errorMsg);
                        }
                    });
        }
    }

    /**
     * A successful start only logs. An error shares onRequestError, so choosing resume in its
     * dialog restarts from the configuration query.
     */
    protected void startPubRequest(boolean showAuthView) {
        Flow.getInstance().logFlow(getClass(), "start startPubRequest(boolean:" + showAuthView + ")");
        if (null != requestModel) {
            requestModel.startPubCall(showAuthView)
                    .execute(new RequestModel.Callback<RoomPStartPub>() {
                        @Override
                        public void onSuccess(RoomPStartPub roomPStartPub) {
                            Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "end startPubRequest->success");
                            super.onSuccess(roomPStartPub);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            Flow.getInstance().logFlow(AbsBasePusher.this.getClass(), "end startPubRequest->error->ec:" + errorCode + ",em:" + errorMsg);
                            onRequestError(errorCode, errorMsg);
                        }
                    });
        }
    }

    /**
     * The base has no pipeline of its own; ConnectPusher returns its link-mic pipeline.
     */
    @Override
    public IPusherPipeline getPipeline() {
        return null;
    }

    /**
     * Status 1 is sent on release and release-on-error, and status 0 when ConnectPusher pauses.
     * Nothing is sent once requestModel is null.
     */
    protected void sendPushStatus(int status) {
        if (null != requestModel) {
            requestModel.endPub(status);
        }
    }
}
