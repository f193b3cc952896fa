/*
 * Drives a link-mic pusher pipeline obtained from Pipeline for the Agora push type. startPipeline
 * first copies push details from the query response into paramsModel and the pipeline parameters,
 * then obtains the pipeline, attaches the log and video channel listeners, calls the settings
 * listener with this pusher, and applies the timing values. handleStop, handlePause and
 * handleResume all act on that same pipeline field. It reports link state 0 and ignores local
 * merge SEI, so PusherPublisher treats it as a single-push connect pusher and setPushExtra has no
 * effect on it.
 */
package com.talvetra.pelrovel.media.ext.push.agora;

import android.app.Activity;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.media.ext.ISettingListener;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.AbsBasePusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class AgoraPusher extends AbsBasePusher implements IAgoraPusher {
    private ILinkMicPusherPipeline linkMicPipeline;
    private int timeSec;
    private String roomId;
    private int logIntervalSec;
    private ISettingListener settingListener;
    /**
     * Held until startPipeline attaches it; handleStop clears it, so a restart needs
     * setVideoChannelListener again before startPipeline.
     */
    private VideoChannelListener videoChannelListener;

    public AgoraPusher(Activity activity, Pipeline pipeline) {
        super(activity, pipeline);
    }

    @Override
    public void setVideoChannelListener(VideoChannelListener listener) {
        videoChannelListener = listener;
    }

    @Override

    public void startPipeline(RoomPQueryPub roomPQueryPub, int loop) {
        // Runs first so logIntervalSec, timeSec and the pipeline parameters are set before the
        // pipeline is obtained and configured.
        updatePushInfo(roomPQueryPub);
        // The previous pipeline, possibly null, is passed back to obtainAgoraPusher.
        linkMicPipeline = pipeline.obtainAgoraPusher(linkMicPipeline);

        // Seconds become milliseconds, e.g. a log interval of 30 becomes 30000; timeSec below is
        // multiplied with a long literal.
        linkMicPipeline.k(logIntervalSec * 1000);
        linkMicPipeline.l(1);
        linkMicPipeline.a(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void a(String mRoomId, String content) {
                if (logModel != null) {
                    logModel.reportLog(mRoomId, content, "AgoraMaster");
                }
            }
        });
        linkMicPipeline.a(videoChannelListener);
        // The settings listener is called after the listeners are attached and before the
        // remaining pipeline calls.
        if (null != settingListener) {
            settingListener.onSettingsReady(this);
        }
        linkMicPipeline.k();
        linkMicPipeline.b(timeSec * 1000L);
        linkMicPipeline.v(false);
        if (null != paramsModel && paramsModel.isVoice()) {
            // High fidelity is passed as true only when the config value equals 1, and only in
            // voice mode.
            boolean radio_high_fidelity_enable = IndexConfigs.getInstance().getDataEntity().getRadio_high_fidelity_enable() == 1;
            linkMicPipeline.r(radio_high_fidelity_enable);//高保真
        }
    }


    @Override
    public void setSettingListener(ISettingListener settingListener) {
        this.settingListener = settingListener;
    }

    private void updatePushInfo(RoomPQueryPub pub) {
        if (pub != null) {
            String rtmpPublishUrl = pub.getData().getPub().getRtmp_pub_link();
            // Stored through setLogcolIntsec and read back below as the log interval.
            int engineRoomId = pub.getData().getLogcol_intsec();
            int roomId = 0;
            int cloundId = 0;
            // Both mid and uid are parsed from the master id; a missing or non-numeric value
            // leaves that id at 0 and the rest still runs.
            try {
                roomId = Integer.parseInt(pub.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cloundId = Integer.parseInt(pub.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeSec = pub.getTimesec();
            if (paramsModel != null) {
                paramsModel.setPublishUrl(rtmpPublishUrl).setLogcolIntsec(engineRoomId).setUid(cloundId).setMid(roomId).notifyEmpty();
            }
        }
        // Runs even when pub is null, so the parameters come from whatever paramsModel already
        // holds.
        if (paramsModel != null) {
            roomId = paramsModel.getRoomId();
            logIntervalSec = (int) paramsModel.getLogcolIntsec();
            pipeline.getParameters().aX = paramsModel.getMid();
            pipeline.getParameters().aI = paramsModel.getUid();
            pipeline.getParameters().aD = paramsModel.getPublishUrl();
            pipeline.getParameters().aV = paramsModel.getRoomId();
            pipeline.getParameters().aW = true;
            // Writes the edited parameter object back to the pipeline.
            pipeline.setParameters(pipeline.getParameters());
            Flow.getInstance().logNormal(getClass(), "publishUrl:" + paramsModel.getPublishUrl()
                    + ",logcal_intsec:" + logIntervalSec + ",roomid:" + roomId);
        }
    }

    @Override
    public void setSei(String json) {
        // SEI is dropped when no pipeline has been obtained yet.
        if (linkMicPipeline != null) {
            linkMicPipeline.i(json);
        }
    }


    @Override
    public void handleStop() {
        Flow.getInstance().logNormal(getClass(), "handleStop");
        if (videoChannelListener != null) {
            videoChannelListener = null;
        }
        // If the stop call throws, the error is logged and the pipeline is told recording stopped
        // with a null pusher pipeline; the field then stays set.
        try {
            if (linkMicPipeline != null) {
                linkMicPipeline.m();
                linkMicPipeline = null;
            }
        } catch (Exception e) {
            Flow.getInstance().logNormal(getClass(), ">>>:" + e.getMessage());
            e.printStackTrace();
            pipeline.notifyRecordStopped((IPusherPipeline) null);
        }
    }

    @Override
    public void handleResume() {
        if (linkMicPipeline != null) {
            linkMicPipeline.o();
        }
        // The start event is posted even if no pipeline exists.
        postStartPubEvent(true);
    }

    @Override
    public boolean handlePause() {
        if (linkMicPipeline != null) {
            linkMicPipeline.n();
        }
        // Reports true whether or not a pipeline exists.
        postEndPubEvent(0);
        return true;
    }

    @Override
    public boolean isRunning() {
        // Running means a pipeline exists and reports the START state.
        return linkMicPipeline != null && linkMicPipeline.s() == MomoCodec.MomoCodecState.START;
    }

    @Override
    public TypeConstant.PusherType getPusherType() {
        return TypeConstant.PusherType.AGORA;
    }

    @Override
    public IPusherPipeline getPipeline() {
        return linkMicPipeline;
    }

    @Override
    public long init() {
        // Returns 0 before any pipeline is obtained.
        return linkMicPipeline != null ? linkMicPipeline.u() : 0;
    }

    @Override
    public void setLocalMergeSei(String json) {

    }

    @Override
    public int getLinkState() {
        // Link state 0 routes PusherPublisher.switchPusher into its single-push branches.
        return 0;
    }
}
