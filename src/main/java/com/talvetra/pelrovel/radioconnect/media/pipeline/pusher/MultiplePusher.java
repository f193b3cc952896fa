/*
 * Manages two pushers over one RadioPipeline: a main pipeline, obtained in onPubReady, and an
 * optional link-mic pipeline, created by enterMultiplePusher and released by
 * pullOutMultiplePusher. onPubReady must run first. It copies the server response into paramsModel
 * and LinkMicParameters and caches the timeout, retry, publish-time and channel values that
 * enterMultiplePusher reuses. getPipeline and the audio, mute and frame setters go to the link-mic
 * pipeline when it exists, and to the main one otherwise. Pause, resume and stop branch on which
 * pipelines exist, and a stopped link-mic pipeline makes onPipelineStopped obtain the main
 * pipeline again.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.pusher;

import android.app.Activity;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.pelrovel.api.beans.MulEntity;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IMultiplePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.ISettingListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ModelManage;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.PushUtils;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class MultiplePusher extends AbsBasePusher implements IMultiplePusher {
    /**
     * Main pipeline; null until onPubReady obtains it and again after handleStop; isPushing and
     * initModels look only at this one.
     */
    private IMomoPusherPipeline momoPipeline;

    /**
     * Link-mic pipeline; set by enterMultiplePusher and nulled by pullOutMultiplePusher or
     * handleStop; while set it takes precedence in getPipeline and the audio setters.
     */
    private ILinkMicPusherPipeline linkMicPipeline;

    /**
     * Called with this pusher in onPubReady and enterMultiplePusher, after timeout, retry and
     * logging are set and before the mode and start calls, so it can add settings in between.
     */
    private ISettingListener settingLisntener;

    /**
     * Copy of the paramsModel channel taken in setupParameters; restoreChannel writes it back
     * after setChannel has replaced it.
     */
    private String savedChannel;

    /**
     * Filled only while null by updateUrl, so it keeps the first link; setPendingUrl ignores the
     * value in radio mode or without paramsModel.
     */
    private String pendingUrl;

    private VideoChannelListener videoChannelListener;

    // texture
    private ILinkMicPusherPipeline.OnVideoTextureListener videoTextureListener;

    /**
     * IJK after onPubReady, AGORA or WEILA after createLinkMicPipeline; getPusherType reports it
     * only while the link-mic pipeline state is START.
     */
    private TypeConstant.PusherType pusherType = TypeConstant.PusherType.IJK;

    /**
     * Seconds from paramsModel, multiplied by 1000 when passed on; e.g. 10 becomes 10000.
     */
    private int ioTimeoutSec;

    private int maxRetryCount;

    /**
     * Taken from the response timesec and multiplied by 1000L, so large values do not overflow
     * int.
     */
    private int pubTimeSec;

    private int pusherMode;

    public MultiplePusher(Activity activity, RadioPipeline linkPipeline, ModelManage modelManage) {
        super(activity, linkPipeline, modelManage);
    }

    //*************设置回调********************
    @Override
    public void setVideoChannelListener(VideoChannelListener videoChannelListener) {
        this.videoChannelListener = videoChannelListener;
    }

    @Override
    public void setVideoTextureListener(ILinkMicPusherPipeline.OnVideoTextureListener videoTextureListener) {
        this.videoTextureListener = videoTextureListener;
    }

    @Override
    public void onPubReady(RoomPQueryPub entity, int timesec) {
        // Runs first so the cached timeout, retry and publish-time fields are filled before they
        // are used below.
        setupParameters(entity);
        if (paramsModel != null) {
            // Mode 0 marks the single main push; enterMultiplePusher later writes the chosen link
            // mode.
            paramsModel.setLinkMode(0).apply();
        }
        Flow.getInstance().logFlow(getClass(), "ParamsModel->" + paramsModel);

        pusherType = TypeConstant.PusherType.IJK;
        // momo 主体
        momoPipeline = pipeline.obtainIjkPusher(momoPipeline);
        // If no main pipeline can be obtained, setup stops here, with the parameters already
        // written and pusherType reset to IJK.
        if (null == momoPipeline) {
            return;
        }
        //设置超时时间
        momoPipeline.k(ioTimeoutSec * 1000);

        // 设置发包重试次数
        momoPipeline.l(maxRetryCount);

        // 日志设置开始
        momoPipeline.a(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void a(String type, String log) {
                // Main-pipeline log lines are tagged "nonconf", while link-mic lines use the name
                // from getMixMasterName.
                if (logModel != null) {
                    logModel.writeLog(type, log, "nonconf");
                }
            }
        });
        //日志设置结束

        //设置配置信息
        if (settingLisntener != null) {
            settingLisntener.onSetting(this);
        }

        momoPipeline.e(2);
        momoPipeline.f(paramsModel.getPipelineMode());

        //开始推流
        momoPipeline.k();


        //设置推流超时时间
        momoPipeline.b(pubTimeSec * 1000L);


        momoPipeline.v(false);
    }

    @Override
    public void setSettingListener(ISettingListener settingLisntener) {
        this.settingLisntener = settingLisntener;
    }

    private void setupParameters(RoomPQueryPub from) {
        // With a null response, only the caching half runs and localMomoId stays 0.
        Flow.getInstance().logFlow(getClass(), "设置Parameter");
        long localMomoId = 0;
        if (null != from) {
            String pushAddress = from.getData().getPub().getRtmp_pub_link();
            int voiceBitRate = from.getData().getLogcol_intsec();
            int uid;
            try {
                // A missing or non-numeric id falls back to 0, e.g. "abc" or null gives 0; the
                // same value is parsed for both uid and agoraMomoId.
                uid = Integer.parseInt(from.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
                uid = 0;
            }
            int agoraMomoId;
            try {
                agoraMomoId = Integer.parseInt(from.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
                agoraMomoId = 0;
            }

            try {
                // The channel string is parsed into the numeric id for aZ; a failure leaves 0.
                localMomoId = Long.valueOf(paramsModel.getChannel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            pubTimeSec = from.getTimesec();
            MulEntity multiple_talk = from.getData().getMul_com();
            MulEntity multiple_action = from.getData().getMul_arena();

            if (paramsModel != null) {
                paramsModel
                        .setPushUrl(pushAddress)
                        .setLogInterval((long) voiceBitRate)
                        .setMulCom(multiple_talk)
                        .setMulArena(multiple_action)
                        .setAgoraMomoId(agoraMomoId)
                        .setMasterUid(uid)
                        .apply();
            }
        }

        // These cached values are shared by onPubReady and enterMultiplePusher, so each call
        // refreshes them from paramsModel.
        if (paramsModel != null) {
            this.savedChannel = paramsModel.getChannel();

            this.ioTimeoutSec = (int) paramsModel.getIoTimeout();
            this.maxRetryCount = paramsModel.getRetryCount();

            // aW is set true here; setChannel writes false and restoreChannel writes true again.
            LinkMicParameters parameters = pipeline.getLinkMicParameters();
            parameters.aX = paramsModel.getLinkConfig();
            parameters.aI = paramsModel.getUid();
            parameters.aD = paramsModel.getRtmpPath();
            parameters.aV = paramsModel.getChannel();
            parameters.aZ = localMomoId;
            parameters.aW = true;
            // When PushUtils.isLauncherForeground returns true, a fixed set of extra values is
            // written before the update.
            if (PushUtils.isLauncherForeground()) {
                Flow.getInstance().logFlow(getClass(), "设置模拟器Parameter");
                parameters.ap = 1;
                parameters.ao = 44100;
                parameters.az = true;
                parameters.aB = true;
                parameters.ay = true;
            }
            pipeline.updateParameters(parameters);
        }
    }

    @Override
    public void setChannel(long channel) {
        // Points aV and aZ at the given channel with aW false, e.g. 5678 gives "5678" and 5678;
        // restoreChannel later undoes this.
        Flow.getInstance().logFlow(getClass(), "setChannel->" + channel);
        LinkMicParameters parameters = pipeline.getLinkMicParameters();
        parameters.aV = "" + channel;
        parameters.aZ = channel;
        parameters.aW = false;
        pipeline.updateParameters(parameters);
    }

    private void restoreChannel() {
        // Undoes setChannel using the channel cached by setupParameters.
        Flow.getInstance().logFlow(getClass(), "restoreChannel:" + savedChannel);
        LinkMicParameters parameters = pipeline.getLinkMicParameters();
        parameters.aV = savedChannel;
        // Falls back to 0 if savedChannel is null or not numeric, as setupParameters does.
        long channelId = 0;
        try {
            channelId = Long.valueOf(savedChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameters.aZ = channelId;
        parameters.aW = true;
        pipeline.updateParameters(parameters);
    }

    //******直播连麦流程**************************
    //接口方法
    @Override
    public void enterMultiplePusher(int mode) {
        Flow.getInstance().logFlow(getClass(), "enterIntoMultiplePusher:" + mode);
        // Runs before anything else, so the main pipeline gets f(211) while it is still the only
        // one.
        sendDelayCommand();
        pusherMode = mode;

        // aD is cleared before the link-mic pipeline is obtained; restoreParameters puts it back
        // when the link ends.
        resetVideoParameters();

        // With no paramsModel the frame count stays 1.
        int frameNum = 1;
        if (paramsModel != null) {
            frameNum = paramsModel.getFrameNum();
            paramsModel.setLinkMode(mode).apply();
        }

        String listenerType = getMixMasterName(mode);
        final String logTyp = listenerType;

        // Also sets pusherType to match the mode.
        linkMicPipeline = createLinkMicPipeline(linkMicPipeline, mode);

        // A null pipeline returns early, with the link mode and the cleared aD already written.
        if (null == linkMicPipeline) {
            return;
        }

        linkMicPipeline.q(true);
        //设置超时时间
        linkMicPipeline.k(ioTimeoutSec * 1000);

        // 设置发包重试包数
        linkMicPipeline.l(maxRetryCount);

        // 日志设置开始
        linkMicPipeline.a(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void a(String type, String log) {
                if (logModel != null) {
                    logModel.writeLog(type, log, logTyp);
                }
            }
        });
        //日志设置结束

        linkMicPipeline.a(videoChannelListener);

        //texture
        linkMicPipeline.a(videoTextureListener);

        if (settingLisntener != null) {
            settingLisntener.onSetting(this);
        }

        // Room mode and av flag both come from PushUtils; only the room mode is passed on, and the
        // av flag is only logged.
        int channelType = PushUtils.getRoomMode(paramsModel);
        int channelProfile = PushUtils.getAvFlag(paramsModel);
        Flow.getInstance().logFlow(getClass(), "roomMode:" + channelType + ",avFlag:" + channelProfile);
        linkMicPipeline.i(channelType);

        linkMicPipeline.f(paramsModel.getPipelineMode());
        linkMicPipeline.e(2);

        linkMicPipeline.b(frameNum);

        //开始推流
        linkMicPipeline.k();


        //设置推流超时时间
        linkMicPipeline.b(pubTimeSec * 1000L);


        linkMicPipeline.v(false);

        // Only in radio mode is r() called, with true when the config flag equals 1 and false
        // otherwise.
        boolean hasSupportHd = false;
        if (paramsModel != null) {
            if (paramsModel.isRadioMode()) {
                hasSupportHd = IndexConfigs.getInstance().getDataEntity().getRadio_high_fidelity_enable() == 1;
                linkMicPipeline.r(hasSupportHd);
            }
        }
    }

    private ILinkMicPusherPipeline createLinkMicPipeline(ILinkMicPusherPipeline pipeline, int mode) {
        // Mode 4 selects the WEILA pusher; any other value, e.g. 0 or 7, falls through default
        // into the AGORA case.
        switch (mode) {
            default:
            case 1:
            case 2:
            case 3:
                pusherType = TypeConstant.PusherType.AGORA;
                return this.pipeline.obtainAgoraPusher(pipeline);
            case 4:
                pusherType = TypeConstant.PusherType.WEILA;
                return this.pipeline.obtainWeilaPusher(pipeline);
        }
    }

    @Override
    public void pullOutMultiplePusher() {
        Flow.getInstance().logFlow(getClass(), "pullOutMultiplePusher");
        // Channel and parameter restore sit in their own try, so a failure there still lets the
        // link-mic pipeline be stopped below.
        sendDelayCommand();
        try {
            restoreChannel();
            restoreParameters();
        } catch (Exception e) {
            Flow.getInstance().logFlow(getClass(), "pullOutMultiplePusher->restore->catch->" + e.getMessage());
            e.printStackTrace();
        }

        try {
            if (null != linkMicPipeline) {
                // The field is nulled only after m() returns; if m() throws, it stays set and
                // notifyRecordStarted(null) is called.
                linkMicPipeline.m();
                linkMicPipeline = null;
            }
        } catch (Exception e) {
            Flow.getInstance().logFlow(getClass(), "handleStop->catch->" + e.getMessage());
            e.printStackTrace();
            pipeline.notifyRecordStarted(null);
        }
    }

    private void resetVideoParameters() {
        Flow.getInstance().logFlow(getClass(), "设置setVideoMultiplePusherParameters");
        // Returns when the pipeline or its parameters are null, leaving aD unchanged.
        if (null == pipeline || null == pipeline.getLinkMicParameters()) {
            return;
        }
        LinkMicParameters parameters = pipeline.getLinkMicParameters();
        parameters.aD = "";
        pipeline.updateParameters(parameters);
    }

    private void restoreParameters() {
        // Nothing is restored in radio mode or without paramsModel; otherwise aD gets the model
        // path back, reversing resetVideoParameters.
        if (null == paramsModel || paramsModel.isRadioMode()) {
            return;
        }

        if (null == pipeline || null == pipeline.getLinkMicParameters()) {
            return;
        }

        Flow.getInstance().logFlow(getClass(), "restoreParameters");
        LinkMicParameters parameters = pipeline.getLinkMicParameters();
        parameters.aD = paramsModel.getRtmpPath();
        pipeline.updateParameters(parameters);
    }


    @Override
    public void updateUrl(String rtmpPubLink) {
        // The link is sent to every pipeline that currently exists.
        if (momoPipeline != null) {
            momoPipeline.i(rtmpPubLink);
        }
        if (linkMicPipeline != null) {
            linkMicPipeline.i(rtmpPubLink);
        }
        if (pendingUrl == null) {
            setPendingUrl(rtmpPubLink);
        }
    }

    @Override
    public void setPendingUrl(String pendingUrl) {
        if (paramsModel != null && !paramsModel.isRadioMode()) {
            this.pendingUrl = pendingUrl;
        }
    }

    //*******公用逻辑****************************
    /**
     * 停止前准备  资源回收
     */
    @Override
    public void handleStop() {
        Flow.getInstance().logFlow(getClass(), "start handleStop");
        // The listener is dropped first, so a later link-mic pipeline gets a null listener unless
        // it is set again.
        if (videoChannelListener != null) {
            videoChannelListener = null;
        }
        try {
            // Both stops share one try, so an exception from the link-mic stop skips the main stop
            // and leads to notifyRecordStarted(null).
            if (null != linkMicPipeline) {
                linkMicPipeline.m();
                linkMicPipeline = null;
                Flow.getInstance().logFlow(getClass(), "stop LinkMic");
            }
            if (null != momoPipeline) {
                momoPipeline.m();
                momoPipeline = null;
                Flow.getInstance().logFlow(getClass(), "stop momo");
            }
        } catch (Exception e) {
            Flow.getInstance().logNormal(getClass(), "handleStop->Exception->" + e.getMessage());
            e.printStackTrace();
            pipeline.notifyRecordStarted(null);
        }
        Flow.getInstance().logFlow(getClass(), "end handleStop");
    }

    @Override
    public void handleResume() {
        //主推流器对象为空，需要重新startPush
        if (null == momoPipeline) {
            // No main pipeline means nothing was pushing, so the full start path runs again.
            Flow.getInstance().logFlow(getClass(), "handleResume->startPush");
            startPush3(false);
            return;
        }
        // LinkMic对象为空
        if (null == linkMicPipeline) {
            // Only the main pipeline exists, so only the publish request is repeated.
            Flow.getInstance().logFlow(getClass(), "handleResume->startPubRequest");
            startPubRequest(true);
            return;
        }
        Flow.getInstance().logFlow(getClass(), "handleResume->LinkMic.resumeRecording");
        // Both pipelines exist: the link-mic one gets o() and the publish request is repeated.
        linkMicPipeline.o();
        startPubRequest(true);
    }

    /**
     * 暂停推流
     *
     * @return 始终为 true
     */
    @Override
    public boolean handlePause() {
        // No main pipeline means nothing was pushing, so there is nothing to pause.
        if (null == momoPipeline) {
            Flow.getInstance().logFlow(getClass(), "handlePause->主推流器为空，说明未pushing");
            return true;
        }
        if (null == linkMicPipeline) {
            Flow.getInstance().logFlow(getClass(), "handlePause->主推流器不为空，副推流器为空，说明为IJK推流（默认），走IJK逻辑");
            // Only the main pipeline: pausing is a full stop with status 0, and handleResume later
            // restarts it because momoPipeline is then null.
            handleStop();
            sendPushStatus(0);
            return true;
        }
        Flow.getInstance().logFlow(getClass(), "handlePause->主推流器不为空，副推流器不为空，说明为双推流模式");
        // With both pipelines, only the link-mic one gets n(), and the main pipeline is kept for
        // handleResume.
        linkMicPipeline.n();
        sendPushStatus(0);
        return true;
    }

    @Override
    public boolean isPushing() {
        // Looks only at the main pipeline, so a running link-mic pipeline alone does not count as
        // pushing.
        return null != (momoPipeline) && momoPipeline.s() == MomoCodec.MomoCodecState.START;
    }

    @Override
    public TypeConstant.PusherType getPusherType() {
        // Reports IJK unless the link-mic pipeline exists and is in the START state.
        if (linkMicPipeline != null && linkMicPipeline.s() == MomoCodec.MomoCodecState.START) {
            return pusherType;
        }
        return TypeConstant.PusherType.IJK;
    }

    @Override
    public IPusherPipeline getPipeline() {
        if (linkMicPipeline != null) {
            return linkMicPipeline;
        }
        return momoPipeline;
    }

    @Override
    public void setPipelineMode(int mode) {
        // Goes to the link-mic pipeline when present, else the main one; does nothing when neither
        // exists.
        IPusherPipeline pusherPipeline = getPipeline();
        if (pusherPipeline != null) {
            pusherPipeline.f(mode);
        }
    }

    @Override
    protected void onPipelinePrepared(IPusherPipeline pipeline) {
        super.onPipelinePrepared(pipeline);

    }

    @Override
    protected void onPipelineStopped(IPusherPipeline pipeline) {
        Flow.getInstance().logFlow(getClass(), "start recordStop->" + pipeline + "->" + PelrovelKit.getStackTraceInfo());

        // A stopped link-mic pipeline is released, and the main pipeline is obtained again and
        // given n(); other pipeline types go to the base handling.
        if (null != pipeline && pipeline instanceof ILinkMicPusherPipeline) {
            // 重新获取IJK推流器
            this.pipeline.releasePusher(pipeline);
            Flow.getInstance().logFlow(getClass(), "end recordStop->多推流连麦关闭");

            momoPipeline = this.pipeline.obtainIjkPusher(momoPipeline);
            if (null != momoPipeline) {
                momoPipeline.n();
            }
        } else if (null != pipeline && pipeline instanceof IMomoPusherPipeline) {
            Flow.getInstance().logFlow(getClass(), "end recordStop->推流IJK关闭");
            super.onPipelineStopped(pipeline);
        } else {
            Flow.getInstance().logFlow(getClass(), "end recordStop->单推流IJK关闭");
            super.onPipelineStopped(pipeline);
        }
    }

    @Override
    public long initModels() {
        // Returns 0 while no main pipeline exists.
        return momoPipeline != null ? momoPipeline.u() : 0;
    }


    @Override
    public void setAudioHandler(MRtcAudioHandler audioHandler, int sampleRate, int channels) {
        // Link-mic takes precedence; with neither pipeline the handler is dropped, and the same
        // rule holds for mute and the frame listener below.
        if (linkMicPipeline != null) {
            linkMicPipeline.a(audioHandler, sampleRate, channels);
        } else if (momoPipeline != null) {
            momoPipeline.a(audioHandler, sampleRate, channels);
        }
    }


    @Override
    public void setMute(boolean mute) {
        if (linkMicPipeline != null) {
            linkMicPipeline.s(mute);
        } else if (momoPipeline != null) {
            momoPipeline.s(mute);
        }
    }


    @Override
    public void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel objArg) {
        if (linkMicPipeline != null) {
            linkMicPipeline.a(objArg);
        } else if (momoPipeline != null) {
            momoPipeline.a(objArg);
        }
    }

    // 连麦时向主推流器发送命令
    private void sendDelayCommand() {
        // Skipped when no main pipeline exists yet.
        if (momoPipeline != null) {
            momoPipeline.f(211);
        }
    }

    private String getMixMasterName(int mode) {
        // Mirrors createLinkMicPipeline: mode 4 gives "confMixMaster", and every other mode gives
        // "AgoraMixMaster" as the log tag.
        switch (mode) {
            default:
            case 1:
            case 2:
            case 3:
                return "AgoraMixMaster";
            case 4:
                return "confMixMaster";
        }
    }

    @Override
    public int getPushType() {
        // Returns 1 whatever the pipeline state or mode.
        return 1;
    }


}
