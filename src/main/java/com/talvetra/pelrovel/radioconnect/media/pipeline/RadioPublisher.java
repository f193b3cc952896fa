/*
 * Runs one radio live-publishing session. It owns a RadioPipeline and a RadioPusherPublisher, ties
 * the shared ModelManage models (params, video channels, log) together, and passes pusher, channel
 * and error events on to listeners the caller registers. The constructor only binds models, and
 * startPipeline must run before createPusher, createRadioInput or switchPusher do real work. Most
 * setters write one field on the shared ParamsModel and call emit(), so the value reaches whatever
 * observes that model. Pipeline errors are filtered, recorded in errorWhat and paramsModel, and
 * then handed to the error model, whose retry path clears channels and switches the pusher.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IConnectPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusherListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IRadioInput;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IRadioPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.ISettingListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.PipelineListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ErrorPublishModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.LogModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ModelManage;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ParamsModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.VideoChannelModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.pusher.RadioInput;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.PushUtils;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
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

public class RadioPublisher {
    private RadioPipeline pipeline;
    private ModelManage modelManage;
    private Activity activity;
    private ParamsModel paramsModel;
    private VideoChannelModel videoChannelModel;
    private LogModel logModel;
    /**
     * The pusher in use now. createPusher sets it and a finished switch replaces it; setVolume and
     * interceptWhat read it.
     */
    private IPusher pusher;
    private RadioPusherPublisher pusherPublisher;
    private IAudioVolume audioVolume;
    RadioPusherPublisher.PusherSwitchListener pusherSwitchListener;
    PipelineListener.OnPushSuccessListener pushSuccessListener;
    PublishView.ConnectListener connectListener;
    PublishView.PhoneLivePublishViewListener phoneLivePublishViewListener;
    /**
     * The last error code that passed both filters in handleError. It stays 0 until one does, and
     * 0 makes isRetryableError and isNonRecoverableError return false.
     */
    private int errorWhat;

    /**
     * Added to each new pipeline in startPipeline. Plain errors and connect errors are logged
     * separately, then take the same handleError path.
     */
    MomoPipelineModuleRegister.OnErrorListener errorListener = new MomoPipelineModuleRegister.OnErrorListener() {
        @Override
        public void onError(int what, int extra, IPusherPipeline owner) {
            Flow.getInstance().log(RadioPublisher.this.getClass(), "onError->what:" + what + ",extra:" + extra);
            handleError(what, extra, owner);
        }

        @Override
        public void onConnectError(int what, int extra, IPusherPipeline owner) {
            Flow.getInstance().log(RadioPublisher.this.getClass(), "onConnectError->what:" + what + ",extra:" + extra);
            handleError(what, extra, owner);
        }
    };

    /**
     * Given to connect pushers when they start. If the pusher is also an IRadioPusher, it turns on
     * volume indication and forwards each speaker array to audioVolume, checked at callback time.
     * The values 400 and 3 are passed unchanged to setAudioHandler.
     */
    ISettingListener settingListener = new ISettingListener() {
        @Override
        public void onSetting(IPusher pusher) {
            if (pusher != null && pusher instanceof IRadioPusher) {
                IRadioPusher connectPusher = (IRadioPusher) pusher;
                connectPusher.enableAudioVolumeIndication(true);
                connectPusher.setAudioHandler(new MRtcAudioHandler() {
                    @Override
                    public void onAudioVolumeIndication(AudioVolumeWeight[] speakers, int totalVolume) {
                        if (null != audioVolume) {
                            audioVolume.onAudioVolumeIndication(speakers);
                        }
                    }
                }, 400, 3);
            }
        }
    };

    /**
     * Set on the RadioPusherPublisher in startPipeline, which binds it to every pusher it creates.
     * It maps start, stop, cancel and push-success onto the phone-live and push-success listeners;
     * prepare, resume, pause and release are ignored.
     */
    IPusherListener pusherListener = new IPusherListener() {
        @Override
        public void onPusherPrepared(IPusher pusher) {

        }

        @Override
        public void onPusherStarted(IPusher pusher) {
            // Connect pushers get settingListener when they start, so its onSetting hook is
            // installed for them.
            if (pusher != null && pusher instanceof IConnectPusher) {
                IConnectPusher connectPusher = (IConnectPusher) pusher;
                connectPusher.setSettingListener(settingListener);
            }
            if (null != phoneLivePublishViewListener) {
                phoneLivePublishViewListener.onStart();
            }
        }

        @Override
        public void onPusherResumed(IPusher pusher) {

        }

        @Override
        public void onPusherPaused(IPusher pusher) {

        }

        @Override
        public void onPusherStopped(IPusher pusher) {
            if (null != phoneLivePublishViewListener) {
                phoneLivePublishViewListener.onStop();
            }
        }

        @Override
        public void onPusherReleased(IPusher pusher) {

        }

        @Override
        public void onPusherCancelled(IPusher pusher) {
            if (null != phoneLivePublishViewListener) {
                phoneLivePublishViewListener.onPublishCancelled();
            }
        }

        @Override
        public void onPushSuccess(IPusher pusher) {
            if (null != pushSuccessListener) {
                pushSuccessListener.onPushSuccess(pusher);
            }
        }
    };

    /**
     * Registered on the shared VideoChannelModel in initModels. It turns channel changes into
     * ConnectListener calls or pusher switches.
     */
    VideoChannelModel.OnVideoChannelListener videoChannelListener = new VideoChannelModel.OnVideoChannelListener() {
        @Override
        public void onChannelAdded(int uid, SurfaceView surfaceView) {
            Flow.getInstance().log(RadioPublisher.this.getClass(), "onChannelAdd->userid:" + uid + ",surfaceView:" + surfaceView);
            if (connectListener != null) {
                // A null view is replaced by a hidden SurfaceView built on the activity, so the
                // ConnectListener always gets a non-null view.
                if (surfaceView == null) {
                    surfaceView = new SurfaceView(activity);
                    surfaceView.setVisibility(View.GONE);
                }
                Flow.getInstance().log(RadioPublisher.this.getClass(), "回调ConnectListener.onChannelAdd");
                connectListener.onChannelAdd(uid, surfaceView);
            }
        }

        @Override
        public void onChannelRemoved(int uid, int reason, BaseInputPipline baseInputPipline) {
            Flow.getInstance().log(RadioPublisher.this.getClass(), "onChannelRemove->userid:" + uid + ",reason:" + reason + "，baseInputPipline：" + baseInputPipline);
            // A removed channel whose uid equals the uid in paramsModel ends the host link. The
            // listener is told to retry and the pusher is switched by source type, but only when a
            // ConnectListener is set.
            if (paramsModel != null && uid == paramsModel.getUid()) {
                //主播互联结束
                Flow.getInstance().log(RadioPublisher.this.getClass(), "主播互联结束-> userid == uid");
                if (connectListener != null) {
                    Flow.getInstance().log(RadioPublisher.this.getClass(), "回调ConnectListener.onNetworkErrorRetry");
                    connectListener.onNetworkErrorRetry();
                    switchPusher();
                }
            } else {
                // Other uids are reported as removed, with the reason mapped through
                // toCloseReason; for example, reason 2 is reported as 13.
                if (connectListener != null) {
                    int reasonCode = toCloseReason(reason);
                    Flow.getInstance().log(RadioPublisher.this.getClass(), "回调ConnectListener.onChannelRemove->userid:" + uid + ",reason" + reason + ",closeReason" + reasonCode);
                    connectListener.onChannelRemove(uid, reasonCode);
                }
            }
        }

        @Override
        public void onChannelsEmpty() {
            Flow.getInstance().log(RadioPublisher.this.getClass(), "onChannelEmpty");
            // When no channels are left, a room that is not full-time switches pusher unless a
            // switch is already running. Full-time rooms, and a null paramsModel, keep the current
            // pusher.
            if (paramsModel != null && !paramsModel.isFullTimeRoom()) {
                //移动连麦无音频频道就切，24小时房间不做切
                if (!isSwitching()) {
                    Flow.getInstance().log(RadioPublisher.this.getClass(), "onChannelEmpty->switchIjkPusher");
                    switchPusher();
                }
            } else {
                Flow.getInstance().log(RadioPublisher.this.getClass(), "onChannelEmpty->24小时房间不需要切换推流器");
            }
        }
    };

    /**
     * Binds the models only; the pipeline and pusher publisher are built later by startPipeline.
     */
    public RadioPublisher(Activity activity) {
        this.activity = activity;
        initModels();
    }

    private void initModels() {

        // runOnUiThread runs the flag change at once on the UI thread, or posts it there if the
        // constructor runs elsewhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        //数据模型
        modelManage = ModelManage.getInstance();
        paramsModel = modelManage.paramsModel;

        videoChannelModel = modelManage.videoChannelModel;
        videoChannelModel.setParams(modelManage.paramsModel);
        videoChannelModel.setLogModel(modelManage.logModel);
        videoChannelModel.setListener(videoChannelListener);

        logModel = modelManage.logModel;
        logModel.setParamsModel(modelManage.paramsModel);
        logModel.setChannelModel(videoChannelModel);

    }

    /**
     * Releases the pusher publisher before the pipeline its pushers were built on. Once both are
     * null, repeat calls do nothing.
     */
    public synchronized void stopPipeline() {
        releasePusherPublisher();
        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }
    }

    /**
     * Any earlier pipeline is torn down first, so repeated calls leave exactly one pipeline and
     * one publisher. The publisher gets pusherListener before any pusher exists, so bindPusher
     * passes it to each pusher.
     */
    public synchronized void startPipeline() {
        stopPipeline();
        pipeline = new RadioPipeline(activity);
        pipeline.addErrorListener(errorListener);
        logModel.bindPipeline(pipeline);

        pusherPublisher = new RadioPusherPublisher(activity, pipeline, modelManage);
        pusherPublisher.setPusherListener(pusherListener);
    }

    /**
     * Requires startPipeline first, because pusherPublisher is null before that. The result is
     * also stored in the pusher field.
     */
    public IPusher createPusher(TypeConstant.PusherType type) {
        logModel.setPusherType(type);
        return pusher = pusherPublisher.createPusher(type);
    }

    //创建输入源
    public IRadioInput createRadioInput() {
        // Built on the current pipeline, which is null before startPipeline and after
        // stopPipeline.
        return new RadioInput(activity, pipeline);
    }

    /**
     * 切换推流器
     */
    public void switchPusher() {
        // Chooses the target by source type. Type 2 uses the type PushUtils derives from the query
        // pub type; type 1, any other value, or a missing paramsModel all use IJK.
        if (paramsModel == null || paramsModel.getSourceType() == 1) {
            switchPusherType(TypeConstant.PusherType.IJK);
        } else if (paramsModel.getSourceType() == 2) {
            switchPusherType(PushUtils.codeToPusherType(paramsModel.getQueryPubType()));
        } else {
            switchPusherType(TypeConstant.PusherType.IJK);
        }
    }

    /**
     * Does nothing before startPipeline or after release. The callback replaces this.pusher only
     * in onSwitchDone and forwards both stages to pusherSwitchListener if one is set.
     */
    public void switchPusherType(TypeConstant.PusherType type) {
        if (pusherPublisher != null) {
            logModel.setPusherType(type);
            pusherPublisher.switchPusher(type, new RadioPusherPublisher.PusherSwitchListener() {
                @Override
                public void onSwitchStart(IPusher pusher) {
                    if (pusherSwitchListener != null) {
                        pusherSwitchListener.onSwitchStart(pusher);
                    }
                }

                @Override
                public void onSwitchDone(IPusher pusher) {
                    // Storing the switched pusher keeps setVolume and interceptWhat acting on the
                    // pusher now in use.
                    RadioPublisher.this.pusher = pusher;
                    if (pusherSwitchListener != null) {
                        pusherSwitchListener.onSwitchDone(pusher);
                    }
                }
            });
        }
    }

    //设置是否双推流
    public void setAudioMuted(boolean muted) {
        // Stores the value as the double-pusher flag, which RadioPusherPublisher.switchPusher
        // reads to choose single or double switching. This throws after release, when paramsModel
        // is null.
        paramsModel.setDoublePusher(muted).emit();
    }

    public boolean isSwitching() {
        // Throws NullPointerException while pusherPublisher is null, that is before startPipeline
        // or after stopPipeline.
        return pusherPublisher.isSwitching();
    }

    /**
     * Returns -1 to drop an error whose owner is a link-mic pipeline while the current pusher's
     * own pipeline implements the other pusher-pipeline interface checked below. Every other mix
     * returns what unchanged, as does a null pusher, a null owner or a null pusher pipeline.
     */
    private int interceptWhat(int what, IPusherPipeline owner) {
        if (pusher != null && owner != null) {
            IPusherPipeline pusherPipeline = pusher.getPusherPipeline();
            if (pusherPipeline == null) {
                return what;
            }

            Flow.getInstance().logDetail(getClass(), "interceptDifferPushWhat：what：" + what + ",owner:" + owner + ",pusherPipeline:" + pusherPipeline);

            if (owner instanceof ILinkMicPusherPipeline && pusherPipeline instanceof IMomoPusherPipeline) {
                return -1;
            } else {
                return what;
            }

        }

        return what;
    }

    /**
     * 处理推流错误
     *
     * @param what   错误码
     * @param extra
     * @param owner
     */
    private void handleError(int what, int extra, IPusherPipeline owner) {
        // The log level is computed before any filtering. The level-0 report for link-mic owners
        // happens even when the error is dropped afterwards.
        int logLevel = ParseUtil.getLogLevel(what, extra);
        if (pusherPublisher != null && owner != null && owner instanceof ILinkMicPusherPipeline) {
            pusherPublisher.reportLog(0);
        }

        // Either filter can drop the error by returning -1. Only errors that pass both change
        // errorWhat, the status code or the log level, or raise an error call.
        if (PushUtils.checkErrorWhat(what, extra, owner) == -1) {
            return;
        }

        if (interceptWhat(what, owner) == -1) {
            return;
        }

        errorWhat = what;

        if (paramsModel != null) {
            paramsModel.setMediaStatusCode(PushUtils.toMediaStatusCode(logLevel)).emit();
        }
        if (logModel != null) {
            logModel.setLogLevel(logLevel);
        }

        // On retry, the callback clears channels, then full-time rooms switch straight to the type
        // from the query pub type while other rooms use switchPusher's source-type choice. On
        // dismiss, it reports a cancelled publish.
        if (modelManage != null && modelManage.errorPublishModel != null) {
            modelManage.errorPublishModel.createErrorCall(activity, what, extra, owner).setCallback(new ErrorPublishModel.ErrorPublishCallback() {
                @Override
                public void onRetry() {
                    Flow.getInstance().log(RadioPublisher.this.getClass(), "恢复直播");
                    if (connectListener != null) {
                        Flow.getInstance().log(RadioPublisher.this.getClass(), "回调ConnectListener.onNetworkErrorRetry()");
                        connectListener.onNetworkErrorRetry();
                    }

                    clearVideoChannels();
                    if (paramsModel != null && paramsModel.isFullTimeRoom()) {
                        switchPusherType(PushUtils.codeToPusherType(paramsModel.getQueryPubType()));
                    } else {
                        switchPusher();
                    }
                }

                @Override
                public void onDismiss() {
                    if (null != phoneLivePublishViewListener) {
                        phoneLivePublishViewListener.onPublishCancelled();
                    }
                }
            });
        }
    }


    /**
     * Empties the shared channel model; after release, when the model is null, nothing happens.
     */
    public void clearVideoChannels() {
        List list = new ArrayList<>();
        Map channelEventMap = new HashMap<>();
        if (videoChannelModel != null) {
            list.addAll(videoChannelModel.getUidList());
            channelEventMap.putAll(videoChannelModel.getEventMap());
            videoChannelModel.clear();
        }
    }

    /**
     * Nulling the field turns later publisher calls such as setPushUrl and switchPusherType into
     * no-ops.
     */
    public void releasePusherPublisher() {
        if (pusherPublisher != null) {
            pusherPublisher.release();
            pusherPublisher = null;
        }
    }

    /**
     * Full teardown. Unlike stopPipeline, it also releases the shared ModelManage. Afterwards the
     * methods that dereference the models without a check throw, among them setAudioMuted,
     * isPushingStarted, hasVideoChannels and createPusher.
     */
    public synchronized void release() {
        releasePusherPublisher();
        if (modelManage != null) {
            modelManage.release();
            modelManage = null;
        }
        paramsModel = null;
        videoChannelModel = null;
        logModel = null;
        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }
    }

    /**
     * A null or empty URL or room id is stored as an empty string. params must not be null, and
     * paramsModel must still exist.
     */
    public void setPushParams(PublishParams params) {
        String url = TextUtils.isEmpty(params.getPublishUrl()) ? "" : params.getPublishUrl();
        final String roomId = TextUtils.isEmpty(params.getRoomId()) ? "" : params.getRoomId();

        paramsModel
                .setPublishUrl(url)
                .setRoomId(roomId).emit();
    }
    /**
     * 设置语音音量
     */
    public void setAudioVolumeListener(IAudioVolume l) {
        // Read at every volume callback, so it can be set or replaced after the pusher starts;
        // null stops forwarding.
        audioVolume = l;
    }

    /**
     * 设置是否开麦
     *
     * @param audioEnabled
     */
    public void setAudioEnabled(final boolean audioEnabled) {
        if (paramsModel != null) {
            paramsModel.setVoice(audioEnabled).emit();
        }
    }

    public boolean isPushingStarted() {
        // Returns the voice flag written by setAudioEnabled, not the pusher's own state, and
        // throws after release.
        return paramsModel.isVoice();
    }

    public void setVideoEnabled(boolean videoEnabled) {
        if (paramsModel != null) {
            paramsModel.setPkArena(videoEnabled).emit();
        }
    }

    //音量大小
    public void setVolume(int volume) {
        // The value is stored as the encode profile on paramsModel and is also applied directly to
        // the current pusher.
        if (paramsModel != null) {
            paramsModel.setEncodeProfile(volume).emit();
        }
        if (pusher != null) {
            pusher.setVolume(volume);
        }
    }

    public void setVideoQuality(int lever) {
        if (paramsModel != null) {
            paramsModel.setPushMode(lever).emit();
        }
    }

    public void setFrameRate(int frameRate) {
        if (paramsModel != null) {
            paramsModel.setCompatibilityModePushType(frameRate).emit();
        }
    }

    //设置24小时房间
    public void setBeautyEnabled(boolean beautyEnabled) {
        // Stores the full-time-room flag. That flag stops pusher switching in onChannelsEmpty,
        // picks the retry target in handleError, and is what isConnected returns.
        if (paramsModel != null) {
            paramsModel.setFullTimeRoom(beautyEnabled).emit();
        }
    }

    public boolean isConnected() {
        // After release this returns false.
        if (paramsModel != null) {
            return paramsModel.isFullTimeRoom();
        } else {
            return false;
        }
    }

    //标识
    public void setPusherTag(String tag) {
        // No-op before startPipeline or after the publisher is released.
        if (pusherPublisher != null) {
            pusherPublisher.setPusherTag(tag);
        }
    }

    //推流地址
    public void setPushUrl(String url) {
        // The publisher keeps this URL and reapplies it to each pusher a switch produces.
        if (pusherPublisher != null) {
            pusherPublisher.setPushUrl(url);
        }
    }

    //双推流
    public void setPushUrls(String ijkPushUrl, String mciencorePushUrl) {
        // The publisher keeps only one of the two URLs, chosen by the query pub type.
        if (pusherPublisher != null) {
            pusherPublisher.setPushUrls(ijkPushUrl, mciencorePushUrl);
        }
    }

    //视频流模式
    public void setAudioQuality(int type) {
        if (paramsModel != null) {
            paramsModel.setSourceType(type).emit();
        }
    }

    public int resetPusherState() {
        if (paramsModel != null) {
            // Falls back to 1 once paramsModel is gone; switchPusher treats 1 as IJK.
            return paramsModel.getSourceType();
        }
        return 1;
    }

    //对应频道存在
    public boolean hasVideoChannels() {
        // Throws after release, when videoChannelModel is null.
        return !videoChannelModel.isUidListEmpty();
    }

    public boolean isRetryableError() {
        // True when an error was recorded that has a bit outside mask 0x12d. For example, 0x12d
        // gives false, 0x200 gives true, and 0 is always false.
        return (errorWhat != 0 && ((errorWhat & ~0x12d) != 0));
    }

    public boolean isNonRecoverableError() {
        // Same test with mask 0x12e: 0x12e gives false, while 0x12f gives true because bit 0x1
        // lies outside the mask.
        return (errorWhat != 0 && (errorWhat & ~0x12e) != 0);
    }

    public void setPusherSwitchListener(RadioPusherPublisher.PusherSwitchListener listener) {
        this.pusherSwitchListener = listener;
    }

    public void setPushSuccessListener(PipelineListener.OnPushSuccessListener listener) {
        this.pushSuccessListener = listener;
    }

    public void setPhoneLiveListener(PublishView.PhoneLivePublishViewListener listener) {
        this.phoneLivePublishViewListener = listener;
    }


    public void setConnectListener(PublishView.ConnectListener listener) {
        this.connectListener = listener;
    }

    public void pausePipeline() {
        if (pipeline != null) {
            pipeline.startAudioInput();
        }
    }

    public void resumePipeline() {
        if (pipeline != null) {
            pipeline.stopAudioInput();
        }
    }

    public ArrayList<Integer> getVideoChannelIds() {
        // After release this returns a new empty list; otherwise it returns whatever the model's
        // getUidList gives.
        if (videoChannelModel == null) {
            return new ArrayList<>();
        }
        return videoChannelModel.getUidList();
    }

    public  void setStreamParam(String src, int streamToConf) {

        if (paramsModel != null) {
            // Both values are written together and sent in a single emit.
            paramsModel.setSrc(src).setStreamToConf(streamToConf).emit();
        }

    }

    public  void setBackgroundUrl(String backgroundUrl) {

        if (paramsModel != null) {
            // Turns the more-host flag on, which makes RadioPusherPublisher.switchPusher rebuild
            // the pusher even when its type already matches and it has started. The argument is
            // stored as the more-host room id.
            paramsModel.setMoreHost(true).setMoreHostRoomId(backgroundUrl).emit();
        }
    }

    public  void disableBackground() {

        if (paramsModel != null) {
            // Clears the more-host flag, so a matching started pusher is kept again on a switch.
            paramsModel.setMoreHost(false).emit();
        }
    }

    /**
     * 将频道移除原因转换成CloseReason ，给回调出去
     *
     * @param reason
     * @return
     */
    private int toCloseReason(int reason) {
        // Maps removal reasons 0, 1 and 2 to 11, 12 and 13; any other value, including negatives,
        // becomes 14.
        switch (reason) {
            case 0:
                return 11;
            case 1:
                return 12;
            case 2:
                return 13;
        }
        return 14;
    }

}
