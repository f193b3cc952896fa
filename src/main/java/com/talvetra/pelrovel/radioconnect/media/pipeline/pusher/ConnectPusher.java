/*
 * Drives a link-mic push pipeline once the base class has queried the push configuration.
 * onPubReady stores the push type, writes the room and publish parameters into the RadioPipeline's
 * LinkMicParameters, and obtains a pipeline implementation chosen by that type. It then configures
 * the pipeline and notifies the setting listener. The remaining methods forward to linkMicPipeline
 * only while it exists. Stop discards the pipeline, while pause and resume call into it and report
 * the push status.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.pusher;

import android.app.Activity;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.pelrovel.api.beans.EnhanceEntity;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IConnectPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.ISettingListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ModelManage;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.PushUtils;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class ConnectPusher extends AbsBasePusher implements IConnectPusher {

    /**
     * Null until onPubReady obtains a pipeline and null again after a successful handleStop; every
     * forwarding method checks it.
     */
    protected ILinkMicPusherPipeline linkMicPipeline;
    private String channelId;
    /**
     * Seconds taken from logcolIntsec and turned into milliseconds in onPubReady; for example, 5
     * becomes 5000.
     */
    private int timeoutSec;
    private int retryCount;
    /**
     * Taken from the response's timesec and multiplied by 1000L, so the product is computed as a
     * long and cannot overflow an int.
     */
    private int timeSec;
    /**
     * Applied to the pipeline only inside onPubReady, so it must be set before the configuration
     * query completes.
     */
    private VideoChannelListener videoListener;
    private int pushType;
    private ISettingListener settingListener;

    public ConnectPusher(Activity activity, RadioPipeline pipeline, ModelManage modelManage) {
        super(activity, pipeline, modelManage);
    }

    @Override
    public void setVideoChannelListener(VideoChannelListener videoChannelListener) {
        videoListener = videoChannelListener;
    }

    @Override
    public void setSettingListener(ISettingListener l) {
        settingListener = l;
    }

    /**
     * If no pipeline is obtained the method returns early, and the setting listener is not
     * notified.
     */
    @Override
    public void onPubReady(RoomPQueryPub pub, int pushType) {
        this.pushType = pushType;
        applyParameters(pub);
        Flow.getInstance().logFlow(getClass(), "ParamsModel->" + paramsModel);
        // Computed once and captured by the log callback, so every reported log entry carries this
        // channel tag.
        final String tag = channelTag(pushType);
        linkMicPipeline = selectLinkMicPipeline(linkMicPipeline, pushType);

        if (linkMicPipeline == null) {
            return;
        }
        linkMicPipeline.k(timeoutSec * 1000);
        linkMicPipeline.l(retryCount);
        linkMicPipeline.a(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void a(String key, String value) {
                if (null != logModel) {
                    logModel.reportLog(key, value, tag);
                }
            }
        });
        linkMicPipeline.a(videoListener);
        if (settingListener != null) {
            settingListener.onPusherReady(this);
        }
        // The multi-host path skips room mode and role. Otherwise the role defaults to 1 when
        // paramsModel is null, and avFlag is only logged.
        if (paramsModel.isMoreHost()) {
            linkMicPipeline.e(true);
        } else {
            int mode = PushUtils.getRoomMode(paramsModel);
            int flag = PushUtils.getAvFlag(paramsModel);
            int role = paramsModel == null ? 1 : paramsModel.getPushMode();
            Flow.getInstance().logFlow(getClass(), "roomMode:" + mode + ",avFlag:" + flag + ",role:" + role);
            linkMicPipeline.i(mode);
            linkMicPipeline.b(role);
        }

        linkMicPipeline.e(2);
        linkMicPipeline.f(paramsModel.getEncodeProfile());
        linkMicPipeline.k();
        linkMicPipeline.b(timeSec * 1000L);
        linkMicPipeline.v(false);
        // Applied only for voice rooms, and true only when the config value is exactly 1.
        if (paramsModel != null && paramsModel.isVoice()) {
            boolean enableCheckin = IndexConfigs.getInstance().getDataEntity().getRadio_high_fidelity_enable() == 1 ? true : false;
            linkMicPipeline.r(enableCheckin);
        }
    }

    /**
     * Push type 4 yields "confMaster"; every other code, including 0, yields "AgoraMaster".
     */
    private String channelTag(int pushType) {
        String tag = "";
        switch (pushType) {
            case 4:
                tag = "confMaster";
                break;

            default:
                tag = "AgoraMaster";
                break;
        }
        return tag;
    }

    /**
     * Uses the same split as channelTag: type 4 goes to obtainWeilaPusher, anything else to
     * obtainAgoraPusher. The current pipeline, possibly null, is passed in, and the parameter
     * shadows the field.
     */
    private ILinkMicPusherPipeline selectLinkMicPipeline(ILinkMicPusherPipeline linkMicPipeline, int pushType) {
        ILinkMicPusherPipeline pipeline = null;
        switch (pushType) {
            case 4:
                pipeline = this.pipeline.obtainWeilaPusher(linkMicPipeline);
                break;

            default:
                pipeline = this.pipeline.obtainAgoraPusher(linkMicPipeline);
                break;
        }
        return pipeline;
    }

    /**
     * The host is the multi-host room id or the plain room id, and it becomes both channelId and
     * the parsed momoId. paramsModel is updated from the response only when data and pub are
     * present. The values are then copied into LinkMicParameters and pushed with updateParameters.
     */
    protected void applyParameters(RoomPQueryPub pub) {
        Flow.getInstance().logFlow(getClass(), "设置Parameter");
        String host;
        if (this.paramsModel.isMoreHost()) {
            host = this.paramsModel.getMoreHostRoomId();
        } else {
            host = this.paramsModel.getRoomId();
        }

        Flow.getInstance().logFlow(getClass(), "isMoreHost===============" + this.paramsModel.isMoreHost() + " === host==" + this.paramsModel.getMoreHostRoomId() + "===room==" + this.paramsModel.getRoomId());

        // Stays 0 when the response is incomplete or the host is not numeric; for example, host
        // "abc" gives 0.
        long momoId = 0;


        if (pub != null && pub.getData() != null && pub.getData().getPub() != null) {
            RoomPQueryPub.DataEntity.PubEntity pubEntity = pub.getData().getPub();
            String publishUrl = pubEntity.getRtmp_pub_link();
            int logcolIntsec = pub.getData().getLogcol_intsec();

            // Both values are parsed from the same master momo id; a non-numeric or missing id
            // leaves them at 0.
            int mid = 0;
            int uid = 0;
            try {
                mid = Integer.parseInt(pubEntity.getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                uid = Integer.parseInt(pubEntity.getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                momoId = Long.valueOf(host);
            } catch (Exception e) {
                e.printStackTrace();
            }

            EnhanceEntity friendEnhance = pub.getData().getFriend_enhance();

            timeSec = pub.getTimesec();
            if (null != paramsModel) {
                paramsModel
                        .setPublishUrl(publishUrl)
                        .setFriendEnhance(friendEnhance)
                        .setLogcolIntsec(logcolIntsec)
                        .setUid(uid)
                        .setMid(mid)
                        .emit();
            }
        }

        // Reads the values back from paramsModel, so fields not set from this response keep their
        // earlier values.
        if (null != paramsModel) {
            channelId = host;
            timeoutSec = (int) paramsModel.getLogcolIntsec();
            retryCount = paramsModel.getLogupIntsec();
            LinkMicParameters parameters = this.pipeline.getLinkMicParameters();
            parameters.aX = paramsModel.getMid();
            parameters.aI = paramsModel.getUid();
            parameters.aD = paramsModel.getPublishUrl();
            parameters.aV = channelId;
            parameters.aZ = momoId;
            parameters.aW = true;
            this.pipeline.updateParameters(parameters);
        }
    }

    @Override
    public void setRoomId(String roomId) {
        if (linkMicPipeline != null) {
            linkMicPipeline.i(roomId);
        }
    }

    /**
     * If the pipeline call throws, the field keeps its instance and notifyRecordStarted(null) is
     * called on RadioPipeline instead.
     */
    @Override
    public void handleStop() {
        Flow.getInstance().logFlow(getClass(), "handleStop");
        if (this.videoListener != null) {
            this.videoListener = null;
        }
        try {
            if (linkMicPipeline != null) {
                linkMicPipeline.m();
                linkMicPipeline = null;
            }
        } catch (Exception e) {
            Flow.getInstance().logFlow(getClass(), "handleStop->catch->" + e.getMessage());
            e.printStackTrace();
            pipeline.notifyRecordStarted(null);
        }
    }

    /**
     * The start request is sent even when there is no pipeline to resume.
     */
    @Override
    public void handleResume() {
        if (linkMicPipeline != null) {
            linkMicPipeline.o();
        }
        startPubRequest(true);
    }

    /**
     * Reports status 0 even without a pipeline and always returns true.
     */
    @Override
    public boolean handlePause() {
        if (linkMicPipeline != null) {
            linkMicPipeline.n();
        }
        sendPushStatus(0);
        return true;
    }

    /**
     * True only when a pipeline exists and its codec state is START; the base class uses this to
     * gate pausePush and release.
     */
    @Override
    public boolean isPushing() {
        return linkMicPipeline != null && linkMicPipeline.s() == MomoCodec.MomoCodecState.START;
    }

    /**
     * Before onPubReady pushType is still 0, so the mapping is applied to 0.
     */
    @Override
    public TypeConstant.PusherType getPusherType() {
        return PushUtils.codeToPusherType(pushType);
    }

    @Override
    public IPusherPipeline getPipeline() {
        return linkMicPipeline;
    }

    @Override
    public void setMode(int mode) {
        if (linkMicPipeline != null) {
            linkMicPipeline.f(mode);
        }
    }

    /**
     * Returns 0 when no pipeline exists.
     */
    @Override
    public long getLinkMicTime() {
        if (linkMicPipeline != null) {
            return linkMicPipeline.u();
        } else {
            return 0;
        }
    }

    @Override
    public void setUserId(String userId) {
        if (linkMicPipeline != null) {
            linkMicPipeline.j(userId);
        }
    }

    @Override
    public void setAudioHandler(MRtcAudioHandler audioHandler, int streamIndex, int audioProfile) {
        if (linkMicPipeline != null) {
            linkMicPipeline.a(audioHandler, streamIndex, audioProfile);
        }
    }

    @Override
    public void setAudioEnabled(boolean audioEnabled) {
        if (linkMicPipeline != null) {
            linkMicPipeline.s(audioEnabled);
        }
    }

    /**
     * Always 0, whatever the pipeline state.
     */
    @Override
    public int getLinkMicMode() {
        return 0;
    }

    /**
     * Like the other setters, this is dropped if called before a pipeline exists.
     */
    @Override
    public void setAudioFrameCallback(AudioInput.OnAudioFrameAvailabel audioFrameCallback) {
        if (this.linkMicPipeline != null) {
            linkMicPipeline.a(audioFrameCallback);
        }
    }

}
