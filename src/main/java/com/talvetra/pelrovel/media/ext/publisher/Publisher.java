/*
 * Wraps a media pipeline and a PusherPublisher behind one entry point for live publishing. Callers
 * construct it with an Activity, call recreatePipeline to build the pipeline, pusher and input
 * factory, and then drive pushing through switchPusher or switchPusherByConfig. Settings go into
 * the shared ParamsModel from ModelManage, while pipeline-level calls go straight to the Pipeline.
 * Pipeline errors and info events arrive through errorListener and infoListener, which update the
 * shared models and forward to the PublishView listeners; an error retry tears down channels and
 * switches pushers again. Video layout changes requested while the pusher is switching are parked
 * in pendingVideoPosType and applied when the pusher reports ready.
 */
package com.talvetra.pelrovel.media.ext.publisher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.media.ext.IPublisher;
import com.talvetra.pelrovel.media.ext.IPusherListener;
import com.talvetra.pelrovel.media.ext.ISettingListener;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.event.VideoChannelEvent;
import com.talvetra.pelrovel.media.ext.factory.InputFactory;
import com.talvetra.pelrovel.media.ext.input.audio.IAudioInput;
import com.talvetra.pelrovel.media.ext.input.camera.ICameraInput;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.ErrorPublishModel;
import com.talvetra.pelrovel.media.ext.model.LogModel;
import com.talvetra.pelrovel.media.ext.model.ModelManage;
import com.talvetra.pelrovel.media.ext.model.ParamsModel;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.model.VideoChannelModel;
import com.talvetra.pelrovel.media.ext.model.WindowsPosModel;
import com.talvetra.pelrovel.media.ext.pipeline.PipelineFactory;
import com.talvetra.pelrovel.media.ext.pipeline.PipelineListener;
import com.talvetra.pelrovel.media.ext.push.PusherPublisher;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;
import com.talvetra.pelrovel.media.ext.push.connect.IConnectPusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.ParseUtil;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.implement.input.BaseInputPipline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * 推流器统一对外入口
 */
public class Publisher implements IPublisher {


    /**
     * Used for UI-thread work, as the context for the pusher and inputs, and to build placeholder
     * SurfaceViews; it is held for the object's whole life.
     */
    private Activity activity;

    /**
     * Callbacks installed by the setters near the end. Each one is null-checked at every use, so
     * leaving one unset just drops that event.
     */
    PublishView.MultiPublishListener multiPublishListener;
    PublishView.PhoneLivePublishViewListener phoneLiveListener;
    PublishView.ContributionListener contributionListener;
    PusherPublisher.PusherSwitchListener pusherSwitchListener;
    PublishView.ConnectListener connectListener;
    PipelineListener.OnPushSuccessListener pushSuccessListener;

    /**
     * Null until recreatePipeline runs, unless one was passed to the constructor, and null again
     * after releasePipeline or destroy. Most calls below check for null, but openPublishHelper,
     * setFullMode, setScreenStreamer, setPcmCallback, removePcmCallback and applySubWindow need a
     * live pipeline.
     */
    private Pipeline pipeline;
    /**
     * Both are created only in initPusher, so createPusher, getCameraInput, getAudioInput and
     * isPusherStarted need recreatePipeline to have run first; release nulls pusher but keeps
     * inputFactory.
     */
    private InputFactory inputFactory;
    private PusherPublisher pusher;

    /**
     * These four point at ModelManage's shared models, wired together in initModels. destroy nulls
     * them; after that, methods that use params without a check (isConnecting, setMute,
     * setPublishParams, onContributionStop, onPipelineInfo for what 12299) must not be called.
     */
    private ParamsModel params;
    private VideoChannelModel videoChannelModel;
    private LogModel logModel;
    private WindowsPosModel windowsPosModel;

    /**
     * Receives the per-speaker volume arrays forwarded by the audio handler that settingListener
     * installs; when null, indications are dropped.
     */
    private IAudioVolume audioVolume;

    // 1: full; 2, 3: sub window
    private int videoPosType = 1;
    /**
     * Layout to apply once the pusher stops switching; it equals videoPosType when nothing is
     * pending, and applyVideoPosType compares the two to choose between a refresh and a re-layout.
     */
    private int pendingVideoPosType = videoPosType;
    /**
     * Set only by a deferred sub-window request, so applyVideoPosType can replay it later;
     * recycled in destroy.
     */
    private Bitmap backgroundBitmap = null;
    private WindowRatioPosition videoPosition = null;
    /**
     * Raw what value of the last error that passed both filters in handlePushError. Zero means
     * none has, and isRecoverableError and isFatalError read it.
     */
    private int lastErrorCode;
    private int retryType;
    private int role;
    private int businessMode;
    private boolean voiceLive;

    public Publisher(Activity activity) {
        this(activity, null);
    }

    /**
     * Only records state and wires the models; the pipeline, pusher and input factory are built
     * later by recreatePipeline.
     */
    public Publisher(Activity activity, Pipeline pipeline) {
        this.activity = activity;
        this.pipeline = pipeline;
        initActivity();
    }

    /**
     * The keep-screen-on window flag must be set on the UI thread, so it is posted there, while
     * the models are wired at once on the calling thread.
     */
    private void initActivity() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        initModels();
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * The first getInstance call makes sure the singleton exists. The models hold references to
     * each other, and videoChannelModel gets videoChannelListener so that channel add and remove
     * events come back into this class.
     */
    private void initModels() {
        ModelManage.getInstance();
        params = ModelManage.getInstance().paramsModel;

        videoChannelModel = ModelManage.getInstance().videoChannelModel;
        videoChannelModel.setParamsModel(ModelManage.getInstance().paramsModel);
        videoChannelModel.setLogModel(ModelManage.getInstance().logModel);
        videoChannelModel.setChannelListener(videoChannelListener);

        logModel = ModelManage.getInstance().logModel;
        logModel.setParams(ModelManage.getInstance().paramsModel);
        logModel.setVideoChannel(videoChannelModel);

        windowsPosModel = ModelManage.getInstance().windowsPosModel;
        windowsPosModel.setParamsModel(params);
        windowsPosModel.setVideoChannelModel(videoChannelModel);
        videoChannelModel.setWindowsPosModel(windowsPosModel);
    }

    /**
     * Resets params resolutionLevel to 0 before anything else. An existing pipeline is kept; only
     * a null one makes the factory build a new one, which receives errorListener and infoListener.
     */
    private void createPipeline() {
        params.setResolutionLevel(0).notifyEmpty();
        if (pipeline == null) {
            pipeline = new PipelineFactory().createPipeline(activity, 0, errorListener, infoListener);
        }
    }

    /**
     * Order matters: release drops the pusher before the pipeline it was built on is released.
     */
    public synchronized void releasePipeline() {
        release();
        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }
    }

    /**
     * Because releasePipeline has just set pipeline to null, createPipeline always builds a new
     * one here, so a pipeline handed to the constructor is released on the first call. The pusher
     * is built next, then the logger and the window-position model are pointed at the new
     * pipeline.
     */
    public synchronized void recreatePipeline() {
        releasePipeline();
        createPipeline();
        initPusher();
        logModel.initLogger(pipeline);
        windowsPosModel.setPipeline(pipeline);
    }

    /**
     * A fresh PusherPublisher is built on the current pipeline and given pusherListener, so the
     * pusher's lifecycle events reach this class.
     */
    private void initPusher() {
        inputFactory = new InputFactory();
        pusher = new PusherPublisher(activity, pipeline);
        pusher.setPusherListener(pusherListener);
    }

    /**
     * The type is recorded in logModel before the pusher is created.
     */
    public IPusher createPusher(TypeConstant.PusherType type) {
        logModel.setPusherType(type);
        return pusher.createPusher(type);
    }

    public ICameraInput getCameraInput() {
        return (ICameraInput)inputFactory.createInput(TypeConstant.InputType.CAMERA, activity, pipeline);
    }

    public IAudioInput getAudioInput() {
        return (IAudioInput)inputFactory.createInput(TypeConstant.InputType.AUDIO, activity, pipeline);
    }



    /**
     * Picks the pusher from params frameMode. Null params, frameMode 1 or any value other than 2
     * give IJK; only frameMode 2 maps queryPubType through PushUtils.getPusherType. For example,
     * frameMode 3 still yields IJK.
     */
    public void switchPusherByConfig() {
        if (params == null || params.getFrameMode() == 1) {
            switchPusher(TypeConstant.PusherType.IJK);
        } else if (params.getFrameMode() == 2) {
            TypeConstant.PusherType type = PushUtils.getPusherType(params.getQueryPubType());
            switchPusher(type);
        } else {
            switchPusher(TypeConstant.PusherType.IJK);
        }

    }

    /**
     * Does nothing before recreatePipeline or after release, since pusher is null then. When the
     * pusher is ready, the deferred video layout is applied first, then the pipeline's audio
     * callback is attached, and only after both is the outside switch listener told.
     */
    public void switchPusher(TypeConstant.PusherType type) {
        if (pusher != null) {
            logModel.setPusherType(type);
            pusher.switchPusher(type, new PusherPublisher.PusherSwitchListener() {
                @Override
                public void onPusherChanged(IPusher pusher) {
                    if (pusherSwitchListener != null) {
                        pusherSwitchListener.onPusherChanged(pusher);
                    }
                }

                @Override
                public void onPusherStarted(IPusher pusher) {

                }

                @Override
                public void onPusherReady(IPusher pusher) {
                    applyVideoPosType();
                    if(pipeline != null){
                        pipeline.attachAudioCallback();
                    }
                    if (pusherSwitchListener != null) {
                        pusherSwitchListener.onPusherReady(pusher);
                    }
                }

            });
        }
    }

    /**
     * Writes ParamsModel's highLevelFriendMode field; params must be non-null.
     */
    public void setMute(boolean isMute) {
        params.setHighLevelFriendMode(isMute).notifyEmpty();
    }

    /**
     * Returns params isEnhanced, or false once destroy has cleared params.
     */
    public boolean isStreamable() {
        if (params != null) {
            return params.isEnhanced();
        }
        return false;
    }

    /**
     * Returns whether the pusher is in the middle of a switch, not whether it is pushing; the
     * layout methods use it to defer their work. Needs pusher to be non-null.
     */
    public boolean isPusherStarted() {
        return pusher.isSwitching();
    }

    /**
     * Runs when a pusher reports ready, and applies nothing while isConnecting is true. With no
     * change pending, the pipeline just refreshes image positions. Otherwise type 1 restores the
     * camera layout, and types 2 and 3 replay the saved sub window, but only when a background
     * bitmap was saved. For example, videoPosType 1 with pending 3 and a saved bitmap calls
     * applySubWindow with the saved position.
     */
    private void applyVideoPosType() {
        Flow.getInstance().logNormal(getClass(), "switchVideoPosType:" + videoPosType + "<>" + pendingVideoPosType);
        if(isConnecting())
            return;
        if(videoPosType == pendingVideoPosType && pipeline != null){
            pipeline.refreshImagePosition();
            return;
        }

        switch (pendingVideoPosType) {
            case 1:
                restoreVideoPosition();
                break;
            case 2:
            case 3:
                if (backgroundBitmap != null) {
                    applySubWindow(videoPosition, backgroundBitmap);
                }
                break;
        }
    }

    /**
     * Writes the value as params resolutionLevel.
     */
    public void setEncodeMode(int lightType) {
        if (params != null) {
            params.setResolutionLevel(lightType).notifyEmpty();
        }
    }

    /**
     * Passed to the pipeline factory. After logging, normal errors and connect errors take the
     * same handlePushError path.
     */
    MomoPipelineModuleRegister.OnErrorListener errorListener = new MomoPipelineModuleRegister.OnErrorListener() {
        @Override
        public void onError(int what, int extra, IPusherPipeline owner) {
            Flow.getInstance().logFlow(Publisher.this.getClass(), "onError->what:" + what + ",extra:" + extra);
            handlePushError(what, extra, owner);
        }

        @Override
        public void onConnectError(int what, int extra, IPusherPipeline owner) {
            Flow.getInstance().logFlow(Publisher.this.getClass(), "onConnectError->what:" + what + ",extra:" + extra);
            handlePushError(what, extra, owner);
        }
    };

    /**
     * Returns -1 when the error's owner is a link-mic pusher while the pipeline's current pusher
     * is an IMomoPusherPipeline. In every other case, including a null pipeline, owner or current
     * pusher, what passes through unchanged.
     */
    private int interceptPushWhat(int what, IPusherPipeline owner) {
        if(pipeline == null || owner == null) {
            return what;
        }

        IPusherPipeline pusherPipeline = pipeline.getPusher();
        if(pusherPipeline == null) {
            return what;
        }

        Flow.getInstance().logNormal(getClass(), "interceptDifferPushWhat：" + "what：" + what + ",owner:" + owner + ",pusherPipeline:" + pusherPipeline);

        if(owner instanceof ILinkMicPusherPipeline && pusherPipeline instanceof IMomoPusherPipeline) {
            return -1;
        }

        return what;
    }

    /**
     * The parsed code is computed first, and a link-mic owner gets reportPusherState(0) before any
     * filtering, so that report happens even for errors that are dropped.
     * PushUtils.filterErrorCode and interceptPushWhat can each drop the error by returning -1. A
     * surviving error stores the raw what in lastErrorCode, writes the mapped level and the parsed
     * code into params and logModel, and then opens an error-publish call whose callbacks handle
     * retry or cancel.
     */
    private void handlePushError(int what, int extra, IPusherPipeline owner) {
        int code = ParseUtil.parseErrorCode(what, extra);

        if(pusher != null && owner != null) {
            if(owner instanceof ILinkMicPusherPipeline) {
                pusher.reportPusherState(0);
            }
        }

        int result = PushUtils.filterErrorCode(what, extra, owner);
        if(result == -1) {
            return;
        }

        int ret = interceptPushWhat(what, owner);
        if(ret == -1) {
            return;
        }

        lastErrorCode = what;

        if (params != null) {
            params.setMediaStatusCode(PushUtils.mapCodeToLevel(code)).notifyEmpty();
        }

        if (logModel != null) {
            logModel.setClientType(code);
        }

        // On retry the connect listener is told first and every remote channel is torn down. A
        // full-time room then switches straight to the pusher type given by queryPubType, while
        // other rooms go through switchPusherByConfig, which may pick IJK instead.
        ModelManage.getInstance().errorPublishModel.createCall(activity, what, extra, owner).setCallback(new ErrorPublishModel.ErrorPublishCallback() {
            @Override
            public void onRetry() {
                Flow.getInstance().logFlow(Publisher.this.getClass(), "恢复直播");
                if (connectListener != null) {
                    Flow.getInstance().logFlow(Publisher.this.getClass(), "回调ConnectListener.onNetworkErrorRetry()");
                    connectListener.onNetworkErrorRetry();
                }

                removeChannels();
                if(params != null && params.isFullTimeRoom()) {
                    TypeConstant.PusherType pubType = PushUtils.getPusherType(params.getQueryPubType());
                    switchPusher(pubType);
                } else {
                    switchPusherByConfig();
                }

            }

            // Cancel only reports publish cancellation to the phone-live listener; no pusher state
            // changes here.
            @Override
            public void onCancel() {
                if (phoneLiveListener != null) {
                    phoneLiveListener.onPublishCancelled();
                }
            }
        });
    }

    /**
     * The uids and events are copied before clearChannels, so the loop still has them after the
     * model is emptied; positions are cleared as well. Each channel with a recorded event has its
     * input pipeline removed from the main pipeline, and uids with no event are skipped. pipeline
     * must be non-null whenever any event exists.
     */
    public void removeChannels() {
        List<Integer> uids = new ArrayList<>();
        Map<Integer, VideoChannelEvent> events = new HashMap<>();
        if (videoChannelModel != null) {
            uids.addAll(videoChannelModel.getChannelUids());
            events.putAll(videoChannelModel.getChannelEvents());
            videoChannelModel.clearChannels();
        }

        if (windowsPosModel != null) {
            windowsPosModel.clearPositions();
        }

        for (int i = 0; i < uids.size(); i++) {
            VideoChannelEvent event = events.get(uids.get(i));

            if (event != null) {
                BaseInputPipline baseInputPipline = event.getPipeline();
                pipeline.init().removeInputPipeline(baseInputPipline);
            }
        }
    }

    /**
     * Sets state 8 on the shared state model, then releases and drops the pusher. The pipeline and
     * models stay, so releasePipeline or recreatePipeline can follow.
     */
    @Override
    public void release() {
        ModelManage.getInstance().stateModel.updateState(8);
        if (pusher != null) {
            pusher.release();
            pusher = null;
        }
    }


    /**
     * Full teardown. After the pusher is released, the local model references are nulled, the
     * shared ModelManage is released, the background bitmap is recycled, and then the pipeline is
     * released. The object cannot be reused afterwards, since initModels runs only from the
     * constructor.
     */
    @Override
    public synchronized void destroy() {
        release();
        params = null;
        videoChannelModel = null;
        logModel = null;
        windowsPosModel = null;
        ModelManage.getInstance().release();
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }
    }

    /**
     * A null or empty URL or room id is stored as an empty string; publishParams itself must be
     * non-null.
     */
    @Override
    public void setPublishParams(PublishParams publishParams) {
        String src = TextUtils.isEmpty(publishParams.getPublishUrl()) ? "" : publishParams.getPublishUrl();
        String roomId = TextUtils.isEmpty(publishParams.getRoomId()) ? "" : publishParams.getRoomId();
        this.params.setPublishUrl(src).setRoomId(roomId).notifyEmpty();

    }

    public void setAudioVolumeListener(IAudioVolume audioVolume) {
        this.audioVolume = audioVolume;
    }

    /**
     * Writes params voice, the flag that isConnecting and isOnline read back, so turning this on
     * makes the publisher report as connecting.
     */
    public void setBeautyEnabled(boolean isBeauty) {
        if (params != null) {
            params.setVoice(isBeauty).notifyEmpty();
        }
    }

    /**
     * True when params voice is set. While it is true, applyVideoPosType skips layout work,
     * settingListener mutes the pipeline, the stuck-network toasts are suppressed, and
     * onChannelRemoved keeps remote input pipelines. params must be non-null.
     */
    public boolean isConnecting() {
        return params.isVoice();
    }

    /**
     * Writes the value into params pusherMode.
     */
    public void setMaxBitrate(int value) {
        if (params != null) {
            params.setPusherMode(value).notifyEmpty();
        }
    }

    /**
     * Writes the value into params compatibilityModePushType.
     */
    public void setFrameRate(int value) {
        if (params != null) {
            params.setCompatibilityModePushType(value).notifyEmpty();
        }
    }

    /**
     * Writes params fullTimeRoom, the flag that isLongRoom, isBackgroundPush, the error-retry path
     * and onAllChannelsRemoved check.
     */
    public void setHardwareEncode(boolean isHard) {
        if (params != null) {
            params.setFullTimeRoom(isHard).notifyEmpty();
        }
    }

    public boolean isLongRoom() {
        if (params != null) {
            return params.isFullTimeRoom();
        }
        return false;
    }

    /**
     * Forwards the level to pipeline.changeVideoSize; ignored when there is no pipeline.
     */
    public void setBeautyLevel(int level) {
        if (pipeline != null) {
            pipeline.changeVideoSize(level);
        }
    }

    /**
     * Passes the value to pusher.setPushExtra; setSei below is the method that calls
     * pusher.setPushUrl.
     */
    public void setPushUrl(String pushUrl) {
        if (pusher != null) {
            pusher.setPushExtra(pushUrl);
        }
    }

    public void setSei(String sei) {
        Flow.getInstance().logClassLevel(getClass(), "setSei:" + sei , 0);
        if (pusher != null) {
            pusher.setPushUrl(sei);
        }
    }

    /**
     * Logs both values, then hands them to pusher.setUrlForVersion; ignored when no pusher exists.
     */
    public void setSeiAll(String sei, String fsu) {
        Flow.getInstance().logClassLevel(getClass(), "setSeiAll:" + sei + "<>" + fsu, 0);
        if (pusher != null) {
            pusher.setUrlForVersion(sei,fsu);
        }
    }

    /**
     * Forwards to pipeline.setLandMode.
     */
    public void setScreenMirror(boolean isMirror) {
        if (pipeline != null) {
            pipeline.setLandMode(isMirror);
        }
    }

    /**
     * Forwards to pipeline.rotatePusher, the same call that setPushRotation makes.
     */
    public void setFilterLevel(int value) {
        if (pipeline != null) {
            pipeline.rotatePusher(value);
        }
    }

    /**
     * Writes params frameMode, which switchPusherByConfig reads to pick the pusher and
     * getCameraMode returns, with 1 as the fallback when params is null.
     */
    public void setResolutionMode(int mode) {
        if (params != null) {
            params.setFrameMode(mode).notifyEmpty();
        }
    }

    public int getCameraMode() {
        if (params != null) {
            return params.getFrameMode();
        }
        return 1;
    }

    public void setAudioEffect(MaskModel model) {
        Flow.getInstance().logNormal(getClass(), "setAudioEffectModel");
        if(pipeline != null) {
            pipeline.setMaskModel(model);
        }
    }

    /**
     * True while videoChannelModel holds any channel; needs the model, so it must not be called
     * after destroy.
     */
    public boolean hasChannels() {
        return !videoChannelModel.isChannelEmpty();
    }

    /**
     * Without a pipeline the size getters return fixed fallbacks: -1 for the preview size, 352 by
     * 640 for the push size, and 480 by 480 for the encode size, which otherwise comes from the
     * pipeline's camera size.
     */
    public int getPreviewWidth() {
        if (pipeline != null) {
            return pipeline.getVisualWidth();
        }
        return -1;
    }

    public int getPreviewHeight() {
        if (pipeline != null) {
            return pipeline.getVisualHeight();
        }
        return -1;
    }

    public int getPushWidth() {
        if (pipeline != null) {
            return pipeline.getPushWidth();
        }
        return 352;
    }

    public int getPushHeight() {
        if (pipeline != null) {
            return pipeline.getPushHeight();
        }
        return 640;
    }

    public int getEncodeWidth() {
        if (pipeline != null) {
            return pipeline.getCameraWidth();
        }
        return 480;
    }


    public int getEncodeHeight() {
        if (pipeline != null) {
            return pipeline.getCameraHeight();
        }
        return 480;
    }

    /**
     * Passed to the pipeline factory; it forwards to the overridable onPipelineInfo.
     */
    MomoPipelineModuleRegister.OnInfoListener infoListener = new MomoPipelineModuleRegister.OnInfoListener() {
        @Override
        public void onInfo(int what, int extra, IPusherPipeline owner) {
            onPipelineInfo(what, extra, owner);
        }
    };

    /**
     * Subclasses can override this. For what 32770 the extra picks a handler: 202 starts
     * multi-publish, 203, 210 and 211 lead to onPublishRetry, and 204 to 209 drive the
     * contribution listener. Any other extra does nothing.
     */
    protected void onPipelineInfo(int what, int extra, IPusherPipeline owner) {
        if (what == 32770) {
            switch (extra) {
                case 202:
                    onMultiPublishStart();
                    break;
                case 203:
                case 211:
                    onPublishRetry();
                    break;
                case 204:
                    Flow.getInstance().logNormal(getClass(), "onInfo contribution start");
                    onContributionStart();
                    break;
                case 205:
                case 207:
                    // 结束贡献榜
                    Flow.getInstance().logNormal(getClass(), "onInfo contribution stop");
                    onContributionStop();
                    break;
                case 206:
                    // 贡献榜回放
                    Flow.getInstance().logNormal(getClass(), "onInfo contribution replay");
                    onContributionReplay();
                    break;
                case 208:
                    // 绘制贡献榜
                    Flow.getInstance().logNormal(getClass(), "onInfo contribution draw");
                    onContributionDraw();
                    break;
                case 209:
                    Flow.getInstance().logNormal(getClass(), "onInfo contribution error");
                    onContributionError();
                    break;
                case 210:
                    onRecoverPublish();
                    break;
            }
        }

        // These checks run on their own after the 32770 switch: what 103 and 105 set shared states
        // 3 and 4, and 32770 matches none of them.
        if (what == 103) {
            ModelManage.getInstance().stateModel.updateState(3);
        } else if (what == 105) {
            ModelManage.getInstance().stateModel.updateState(4);
        } else if (what == 12299) {
            // For what 12299 at most one toast is shown, and none while isConnecting. The first
            // branch needs the remote definition config to be enabled, a resolution level above 0,
            // and more than the configured interval, multiplied by 1000 into milliseconds, since
            // the last such toast. Otherwise a second toast is limited to once every 10 * 60 *
            // 1000 = 600000 ms through its own preference key. For example, with an interval of 30
            // and the last toast 20 s ago, 20000 is not above 30000, so the second branch is
            // tried.
            int highLevel = params.getResolutionLevel();
            if (!isConnecting() && IndexConfigs.getInstance().getDataEntity().getDefinition() != null
                    && IndexConfigs.getInstance().getDataEntity().getDefinition().getDefinition_enable() == 1
                    && highLevel > 0
                    && (System.currentTimeMillis() - CommonPreference.getLong("KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME", 0L))
                    > IndexConfigs.getInstance().getDataEntity().getDefinition().getStar_stuck_tost_interval() * 1000
                ) {
                CommonPreference.putLong("KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME", System.currentTimeMillis());
                Toaster.showShortText("当前网络环境不畅，建议切换流畅直播");
            } else if (!isConnecting() && (System.currentTimeMillis() - CommonPreference.getLong("KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME_2", 0L)) > 10 * 60 * 1000) {
                CommonPreference.putLong("KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME_2", System.currentTimeMillis());
                Toaster.showShortText("当前网络不畅，请检查网络");
            }
        }
    }

    protected void onMultiPublishStart() {
        if (multiPublishListener != null) {
            multiPublishListener.onMultiPublishStart();
        }
    }

    protected void onRecoverPublish() {
        onPublishRetry();
    }

    /**
     * Reports multi-publish as off and resets params queryPubType to 0, so a later
     * switchPusherByConfig under frameMode 2 picks the type that PushUtils maps from 0.
     */
    protected void onPublishRetry() {
        if (multiPublishListener != null) {
            multiPublishListener.onMultiPublishChanged(false);
        }
        if (params != null) {
            params.setQueryPubType(0).notifyEmpty();
        }
    }

    protected void onContributionDraw() {
        if(contributionListener != null) {
            contributionListener.onContributionDraw();
        }
    }

    protected void onContributionStart() {
        if(contributionListener != null) {
            contributionListener.onContributionStart();
        }
    }

    /**
     * An error is handled exactly like a stop.
     */
    protected void onContributionError() {
        onContributionStop();
    }

    /**
     * Besides notifying the listener, this resets queryPubType to 0 like onPublishRetry; that step
     * needs params even when no listener is set.
     */
    protected void onContributionStop() {
        if(contributionListener != null) {
            contributionListener.onContributionStop();
        }
        params.setQueryPubType(0).notifyEmpty();
    }

    protected void onContributionReplay() {
        if(contributionListener != null) {
            contributionListener.onContributionReplay();
        }
    }

    /**
     * Installed on connect-type pushers when they start. It mutes the pipeline while isConnecting
     * is true and unmutes it otherwise, then installs an audio handler that forwards volume arrays
     * to audioVolume without the enableVad flag.
     */
    ISettingListener settingListener = new ISettingListener() {
        @Override
        public void onPusherSetting(IPusher pusher) {
            if (pipeline == null) {
                return;
            }
            if (isConnecting()) {
                pipeline.setMuted(true);
            } else {
                pipeline.setMuted(false);
            }
            pipeline.setAudioHandler(new MRtcAudioHandler() {
                @Override
                public void onAudioVolumeIndication(AudioVolumeWeight[] audioVolumes, int enableVad) {
                    if (audioVolume != null) {
                        audioVolume.onAudioVolumeIndication(audioVolumes);
                    }
                }

            }, 400, 3);
        }
    };

    /**
     * Set on videoChannelModel in initModels, so channel changes in the model call back here.
     */
    VideoChannelModel.OnVideoChannelListener videoChannelListener = new VideoChannelModel.OnVideoChannelListener() {

        // When a connect listener exists, a null view is replaced by a new hidden SurfaceView, so
        // the listener always receives a view; with no listener the event is only logged.
        @Override
        public void onChannelAdded(int userId, SurfaceView view) {
            Flow.getInstance().logFlow(Publisher.this.getClass(), "onChannelAdd->userid:" + userId + ",surfaceView:" + view);
            Flow.getInstance().logGame(Publisher.this.getClass(), "onChannelAdd->userid:" + userId + ",surfaceView:" + view);
            if (connectListener != null) {
                if(view == null){
                    view = new SurfaceView(activity);
                    view.setVisibility(View.GONE);
                }
                Flow.getInstance().logFlow(Publisher.this.getClass(), "回调ConnectListener.onChannelAdd");
                connectListener.onChannelAdd(userId, view);
            }
        }

        // A remote user, or any user once params is null, is reported with the reason remapped by
        // toCloseReason, and that user's input pipeline is removed unless params voice is set.
        // When the removed uid equals the local params uid, the connect listener is told to retry
        // and the pusher is switched by config, but only if a connect listener is set.
        @Override
        public void onChannelRemoved(int userId, int reason, BaseInputPipline baseInputPipline) {
            Flow.getInstance().logFlow(Publisher.this.getClass(), "onChannelRemove->userid:" + userId + ",reason:" + reason + "，baseInputPipline：" + baseInputPipline);
            Flow.getInstance().logGame(Publisher.this.getClass(), "onChannelRemove->userid:" + userId + ",reason:" + reason + "，baseInputPipline：" + baseInputPipline);
            if(params == null || userId != params.getUid()) {
                if(connectListener != null) {
                    int newReason = toCloseReason(reason);
                    Flow.getInstance().logFlow(Publisher.this.getClass(), "回调ConnectListener.onChannelRemove->userid:" + userId + ",reason" + reason + ",closeReason" + newReason);
                    connectListener.onChannelRemove(userId, newReason);
                }

                if(params != null && pipeline != null && !params.isVoice() && baseInputPipline != null) {
                    Flow.getInstance().logFlow(Publisher.this.getClass(), "onChannelRemove->baseInputPipline:" + baseInputPipline);
                    pipeline.init().removeInputPipeline(baseInputPipline);
                }

            }else{
                Flow.getInstance().logFlow(Publisher.this.getClass(), "主播互联结束-> userid == uid");
                if(connectListener != null){
                    Flow.getInstance().logFlow(Publisher.this.getClass(),"回调ConnectListener.onNetworkErrorRetry");
                    connectListener.onNetworkErrorRetry();
                    Publisher.this.switchPusherByConfig();
                }
            }

        }

        // When the last channel goes, an ordinary room switches back to the configured pusher
        // unless a switch is already in progress; a full-time room, or null params, keeps its
        // current pusher.
        @Override
        public void onAllChannelsRemoved() {
            Flow.getInstance().logFlow(Publisher.this.getClass(), "onChannelEmpty");
            if(params != null && !params.isFullTimeRoom()) {
                if(!isPusherStarted()) {
                    Flow.getInstance().logFlow(Publisher.this.getClass(), "onChannelEmpty->switchIjkPusher");
                    Publisher.this.switchPusherByConfig();
                }
            } else {
                Flow.getInstance().logFlow(Publisher.this.getClass(), "onChannelEmpty->24小时房间不需要切换推流器");
            }
        }
    };

    /**
     * Attached to each PusherPublisher in initPusher, and only started, stopped, resumed and
     * closed events are acted on. A started connect pusher gets settingListener, a resume is
     * reported as publish cancelled, and a close is reported as push success.
     */
    IPusherListener pusherListener = new IPusherListener() {
        @Override
        public void onPusherPrepared(IPusher pusher) {

        }

        @Override
        public void onPusherStarted(IPusher pusher) {
            if(pusher != null && pusher instanceof IConnectPusher) {
                ((IConnectPusher)pusher).setSettingListener(settingListener);
            }

            if (phoneLiveListener != null) {
                phoneLiveListener.onStart();
            }
        }

        @Override
        public void onPusherStopped(IPusher pusher) {
            if (phoneLiveListener != null) {
                phoneLiveListener.onStop();
            }
        }

        @Override
        public void onPusherStopped2(IPusher pusher) {

        }

        @Override
        public void onPusherReconnecting(IPusher pusher) {

        }

        @Override
        public void onPusherResumed(IPusher pusher) {
            if (phoneLiveListener != null) {
                phoneLiveListener.onPublishCancelled();
            }
        }

        @Override
        public void onPusherError(IPusher pusher) {

        }

        @Override
        public void onPusherClosed(IPusher pusher) {
            if (pushSuccessListener != null) {
                pushSuccessListener.onPushSuccess(pusher);
            }
        }
    };

    /**
     * Maps channel-removal reasons to close reasons: 0 to 11, 1 to 12, 2 to 13, and any other
     * value, for example 7, to 14.
     */
    private int toCloseReason(int reason) {
        int newReason = 14;
        switch (reason) {
            case 0:
                newReason = 11;
                break;
            case 1:
                newReason = 12;
                break;
            case 2:
                newReason = 13;

                break;
        }
        return newReason;
    }

    /**
     * Starts an auxiliary input from path on the pipeline; needs a live pipeline.
     */
    public void openPublishHelper(String path, TypeConstant.AidInputType type, ijkMediaStreamer.SizeChangedCallback callback, boolean loop) {
        Flow.getInstance().logNormal(getClass(), "xb->openPublishHelp");
        pipeline.startAidInput(path, type, callback, loop);
    }

    public void setFullMode(boolean isFullScreen) {
        Flow.getInstance().logNormal(getClass(), "xb->changeFull");
        pipeline.setRootInput(isFullScreen);
    }

    public void setScreenStreamer(long duration, int totalBits, int visualBits, int lowVideoBitrate) {
        Flow.getInstance().logNormal(getClass(), "xb->setScreenStreamer");
        pipeline.setVideoBitrate(duration, totalBits, visualBits, lowVideoBitrate);
    }

    /**
     * Sets the position directly, without touching videoPosType or the deferral logic that
     * setVideoPositionWithBackground uses.
     */
    public void setVideoPosition(WindowRatioPosition windowRatioPosition) {
        Flow.getInstance().logNormal(getClass(), "xb->setVideoPos:" + windowRatioPosition);
        if (pipeline != null) {
            pipeline.setVideoPosition(windowRatioPosition);
        }
    }

    /**
     * Chooses sub-window type 3 when PushUtils.isLowSubWindow(params) holds, else type 2. During a
     * pusher switch the request is stored for applyVideoPosType to replay. Otherwise it applies
     * only when the pipeline, background and position are all present and no sub window is showing
     * yet; for example, with videoPosType already 2, a request for type 3 is ignored.
     */
    public synchronized void setVideoPositionWithBackground(WindowRatioPosition windowRatioPosition, Bitmap background, boolean windowPlayer) {
        Flow.getInstance().logNormal(getClass(), "setVideoPosWithBackground:" + windowRatioPosition + "<>" + background);
        int subType = 2;
        if (PushUtils.isLowSubWindow(params)) {
            subType = 3;
        }

        // Pusher is switching: applied once the switch completes
        if (isPusherStarted()) {
            pendingVideoPosType = subType;
            backgroundBitmap = background;
            videoPosition = windowRatioPosition;
            return;
        }

        if (pipeline != null && background != null && windowRatioPosition != null) {
            if(videoPosType == 2 || videoPosType == 3){
                return;
            }
            videoPosType = subType;
            pendingVideoPosType = videoPosType;
            applySubWindow(windowRatioPosition, background);
        }
    }

    /**
     * Acts on pendingVideoPosType, not on an argument, so callers set that first; with pending
     * type 1 or a null background nothing happens. The passed position is changed in place, with
     * mergeKey set to subwindow, so it must be non-null whenever background is, and pipeline must
     * be live.
     */
    public synchronized void applySubWindow(WindowRatioPosition windowRatioPosition, Bitmap background) {
        switch (pendingVideoPosType) {
            case 2:
                if (background != null) {
                    pendingVideoPosType = 2;
                    videoPosType = 2;
                    windowRatioPosition.mergeKey = "subwindow";
                    pipeline.setBackgroundPosition(windowRatioPosition, background);
                }
                break;
            case 3:
                if (background != null) {
                    pendingVideoPosType = 3;
                    videoPosType = 3;
                    windowRatioPosition.mergeKey = "subwindow";
                    pipeline.setBackgroundPosition(windowRatioPosition, background);
                }
                break;
        }
    }

    /**
     * Forwards to pipeline.switchToAid and leaves videoPosType unchanged.
     */
    public void restoreAidInput() {
        Flow.getInstance().logNormal(getClass(), "xb->restoreAidInput");
        if (pipeline != null) {
            pipeline.switchToAid();
        }
    }

    /**
     * During a pusher switch only the pending type is set to 1, for applyVideoPosType to replay
     * later. Otherwise both types become 1 and the pipeline switches back to the camera.
     */
    public synchronized void restoreVideoPosition() {
        Flow.getInstance().logNormal(getClass(), "xb->restoreVideoPos");
        if (isPusherStarted()) {
            pendingVideoPosType = 1;
            return;
        }
        if (pipeline != null) {
            Flow.getInstance().logNormal(getClass(), "restoreVideoPos->mPipeline != null start");
            videoPosType = 1;
            pendingVideoPosType = videoPosType;
            pipeline.switchToCamera();
            Flow.getInstance().logNormal(getClass(), "restoreVideoPos->mPipeline != null end");
        }
    }

    /**
     * Positions a remote channel only when the model has an input pipeline for that uid; unknown
     * uids are ignored.
     */
    public void setChannelPosition(int uid, WindowRatioPosition windowRatioPosition) {
        if (videoChannelModel == null) {
            return;
        }

        BaseInputPipline baseInputPipline = videoChannelModel.getPipeline(uid);
        if(baseInputPipline != null && pipeline != null){
            pipeline.addPipelinePosition(uid, baseInputPipline, windowRatioPosition);
        }
    }

    /**
     * Masks out the bits set in 0x12d and reports whether any other bit remains. For example,
     * 0x12d gives 0 and false, and 1 also gives false because bit 0 is in the mask, while 2 gives
     * 2 and true. A stored 0 means no error and returns false.
     */
    public boolean isRecoverableError() {
        if (lastErrorCode != 0) {
            return (lastErrorCode & ~0x12d) != 0;
        }
        return false;
    }

    /**
     * Same test with mask 0x12e: 2 now gives false because bit 1 is in this mask, while 1 gives
     * true.
     */
    public boolean isFatalError() {
        if (lastErrorCode != 0) {
            return (lastErrorCode & ~0x12e) != 0;
        }
        return false;
    }

    public void setContributionListener(PublishView.ContributionListener listener) {
        this.contributionListener = listener;
    }


    public void setMultiPublishListener(PublishView.MultiPublishListener listener) {
        this.multiPublishListener = listener;
    }

    public void setPhoneLiveListener(PublishView.PhoneLivePublishViewListener listener) {
        this.phoneLiveListener = listener;
    }

    public void setPusherSwitchListener(PusherPublisher.PusherSwitchListener listener) {
        this.pusherSwitchListener = listener;
    }


    public void setConnectListener(PublishView.ConnectListener listener) {
        this.connectListener = listener;
    }


    public void setPushSuccessListener(PipelineListener.OnPushSuccessListener listener) {
        this.pushSuccessListener = listener;
    }

    /**
     * Ignored when there is no pipeline, so a listener set before recreatePipeline does not reach
     * the pipeline.
     */
    public void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel listener) {
        if(pipeline != null) {
            pipeline.setAudioFrameCallback(listener);
        }
    }

    /**
     * Unlike setAudioFrameListener, this method and removePcmCallback do not check for a pipeline.
     */
    public void setPcmCallback(Pipeline.PcmDateCallback callback) {
        pipeline.setPcmCallback(callback);
    }

    public void removePcmCallback(Pipeline.PcmDateCallback callback) {
        pipeline.clearPcmCallback(callback);
    }

    /**
     * Starting and stopping audio capture act only on a live pipeline and do nothing otherwise.
     */
    public void startAudioCapture(){
        if(pipeline != null){
            pipeline.startAudioInput();
        }
    }

    public void stopAudioCapture(){
        if(pipeline != null){
            pipeline.stopAudioInput();
        }
    }

    /**
     * Returns an empty list once destroy has cleared the model, otherwise the list the model
     * returns.
     */
    public ArrayList<Integer> getChannelUserIds(){
        if(videoChannelModel == null){
            return new ArrayList<>();
        }
        return videoChannelModel.getChannelUids();
    }

    /**
     * True when a pipeline exists and has a current pusher, unlike isPusherStarted, which reports
     * a switch in progress.
     */
    public boolean isStarted() {
        return pipeline != null && pipeline.getPusher() != null;
    }

    /**
     * Same value as isConnecting, the params voice flag.
     */
    public boolean isOnline() {
        return isConnecting();
    }

    /**
     * A full-time room keeps pushing while the screen is in the background.
     */
    public boolean isBackgroundPush() {
        return isLongRoom();
    }

    /**
     * Asks the pipeline to re-apply image positions, the same call applyVideoPosType makes when no
     * layout change is pending.
     */
    public void refresh() {
        if (pipeline != null) {
            pipeline.refreshImagePosition();
        }
    }

    /**
     * This method and the next three are aliases that forward to the setters above.
     */
    public void setAudioVolume(IAudioVolume audioVolume) {
        setAudioVolumeListener(audioVolume);
    }

    public void setOnFrameAvailabelCallback(AudioInput.OnAudioFrameAvailabel listener) {
        setAudioFrameListener(listener);
    }

    public void setPcmDateCallback(Pipeline.PcmDateCallback callback) {
        setPcmCallback(callback);
    }

    public void removePcmDateCallback(Pipeline.PcmDateCallback callback) {
        removePcmCallback(callback);
    }

    /**
     * Writes params flags through setOrientation and does not rotate the pipeline; setPushRotation
     * does that.
     */
    public void setRotation(int rotation) {
        setOrientation(rotation);
    }

    /**
     * Rotates the pipeline's pusher; ignored when there is no pipeline.
     */
    public void setPushRotation(int rotation) {
        if (pipeline != null) {
            pipeline.rotatePusher(rotation);
        }
    }

    /**
     * Only roomId is written to params.
     */
    public void setPublishData(String roomId, String showId) {
        if (params != null) {
            params.setRoomId(roomId).notifyEmpty();
        }
    }

    public void setChannelId(String channelId) {
        if (params != null) {
            params.setChannel(channelId).notifyEmpty();
        }
    }

    public void setRetryType(int retryType) {
        this.retryType = retryType;
    }

    public int getRetryType() {
        return retryType;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setBusinessMode(int businessMode) {
        this.businessMode = businessMode;
    }

    public void setVoiceLive(boolean voiceLive) {
        this.voiceLive = voiceLive;
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    /**
     * Stores src and streamToConf in params in a single chain.
     */
    public void setExtraParam(String src, int streamToConf) {
        if(params != null){
            params.setSrc(src).setStreamToConf(streamToConf).notifyEmpty();
        }
    }

    /**
     * Writes params codecType, not the frameMode that getCameraMode returns, and also passes the
     * value to pipeline.setPusherValue when a pipeline exists.
     */
    public void setCameraMode(int cameraMode) {
        if (params != null) {
            params.setCodecType(cameraMode).notifyEmpty();
        }

        if(pipeline != null) {
            pipeline.setPusherValue(cameraMode);
        }
    }

    public void setOrientation(int orientation) {
        if(params != null) {
            params.setFlags(orientation).notifyEmpty();
        }
    }

    /**
     * The value is stored in params moreHostRoomId.
     */
    public void setCoverUrl(String coverUrl) {
        if(params != null) {
            params.setMoreHostRoomId(coverUrl).notifyEmpty();
        }
    }

    /**
     * The value is stored in params pkArena.
     */
    @Deprecated
    public void setAudioMuted(boolean audioMuted) {
        if(params != null) {
            params.setPkArena(audioMuted).notifyEmpty();
        }
    }

    /**
     * The value is stored in params doublePusher.
     */
    @Deprecated
    public void setVideoMuted(boolean videoMuted) {
        if(params != null){
            params.setDoublePusher(videoMuted).notifyEmpty();
        }
    }

}
