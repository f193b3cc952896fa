/*
 * Link-mic pusher built on AbsBasePusher. When the query-pub reply arrives, startPipeline copies
 * connection values into ParamsModel and into the shared Pipeline's LinkMicParameters. It then
 * gets an Agora or Weila link pipeline from the shared Pipeline by pusher type, configures it and
 * starts it. Pause, resume and stop act on that link pipeline and post end-pub or start-pub events
 * through the base class. isStarted reflects the link pipeline's START state, so the base pause
 * and release decisions follow the pipeline rather than the state string.
 */
package com.talvetra.pelrovel.media.ext.push.connect;

import android.app.Activity;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.api.beans.EnhanceEntity;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.media.ext.ISettingListener;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.LinkMicParamModel;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.AbsBasePusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class ConnectPusher extends AbsBasePusher implements IConnectPusher {

    private int reconnectTimes;
    private int pushMode;
    /**
     * Taken from the reply's timesec and given to the pipeline in milliseconds.
     */
    private int durationSec;
    /**
     * Null until createPipeline returns a pipeline, and null again after handleStop stops it
     * without an error.
     */
    protected ILinkMicPusherPipeline linkPipeline;
    private String pubId;
    private VideoChannelListener videoListener;
    /**
     * Seconds, copied from ParamsModel's log collection interval and multiplied by 1000 for
     * setTimeout.
     */
    private int timeoutSec;
    private ISettingListener settingListener;

    public ConnectPusher(Activity from, Pipeline pipeline) {
        super(from, pipeline);
    }

    @Override
    public void setVideoChannelListener(VideoChannelListener glWrapper) {
        this.videoListener = glWrapper;
    }

    @Override
    public void startPipeline(RoomPQueryPub entity, int pusherType) {
        setParameters(entity);
        Flow.getInstance().logFlow(getClass(), "ParamsModel->" + paramsModel);
        // A null result ends the start here, before any pipeline settings are applied.
        this.linkPipeline = createPipeline(this.linkPipeline, pusherType);
        if (this.linkPipeline == null) {
            return;
        }

        // Log tag sent with every pipeline log report, chosen from the resolved mode.
        final String publisherType = offlineRoom(this.pushMode);

        // Overwrites the type that handleQueryPub stored with the resolved mode: a reply type of 2
        // becomes 1, and type 4 stays 4.
        paramsModel.setQueryPubType(this.pushMode).notifyEmpty();
        final int codecType = paramsModel.getCodecType();

        Flow.getInstance().logFlow(getClass(), "ParamsModel->" + paramsModel);
        linkPipeline.setMixVideoBitrate(PushUtils.getMixVideoBitrate());

        // Seconds to milliseconds, e.g. 10 becomes 10000.
        linkPipeline.setTimeout(timeoutSec * 1000);
        linkPipeline.setReconnectTimes(reconnectTimes);
        linkPipeline.setLogStringCallback(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void onLog(String type, String info) {
                // Logs are forwarded only while a LogModel is present.
                if (logModel != null) {
                    Flow.getInstance().logClassLevel(ConnectPusher.this.getClass(), "type:" + type + ",log:" + info + ",publisherType:" + publisherType, 0);
                    logModel.reportLog(type, info, publisherType);
                }
            }
        });
        linkPipeline.setVideoChannelListener(this.videoListener);

        // The settings listener is called after the base configuration and before the codec
        // settings and start().
        if (settingListener != null) {
            settingListener.onSetting(this);
        }
        if (PushUtils.isLowBitsFlagSet(paramsModel)) {
            linkPipeline.setLowBitsEnabled(true);
        } else {
            linkPipeline.setLowBitsEnabled(false);
        }
        linkPipeline.setCodecType(codecType);
        linkPipeline.setAudioMode(0);
        linkPipeline.setChannelProfile(1);
        linkPipeline.setClientRole(1);
        linkPipeline.start();

        // Set after start(); the long multiply turns 3600 seconds into 3600000 ms.
        linkPipeline.setDuration(this.durationSec * 1000L);

        linkPipeline.setAudioOnly(false);
    }

    /**
     * Any type other than 4 selects the Agora pusher with mode 1, and type 4 selects Weila with
     * mode 4. The current linkPipeline is passed to the obtain call.
     */
    private ILinkMicPusherPipeline createPipeline(ILinkMicPusherPipeline pipeline, int pusherType) {
        ILinkMicPusherPipeline Pipeline = null;
        switch (pusherType) {
            default:
                this.pushMode = 1;
                Pipeline = this.pipeline.obtainAgoraPusher(pipeline);
                break;
            case 4:
                this.pushMode = 4;
                Pipeline = this.pipeline.obtainWeilaPusher(pipeline);
                break;
        }
        return Pipeline;
    }

    @Override
    public void setSettingListener(ISettingListener listen) {
        this.settingListener = listen;
    }

    /**
     * Fills ParamsModel from the reply when it has data and a pub section. Then, whenever
     * paramsModel exists, it caches the room id, timeout and reconnect count and merges
     * ParamsModel into the shared pipeline's LinkMicParameters.
     */
    protected void setParameters(RoomPQueryPub entity) {
        Flow.getInstance().logFlow(getClass(), "设置Parameter");
        if (entity != null && entity.getData() != null && entity.getData().getPub() != null) {
            RoomPQueryPub.DataEntity.PubEntity pubEntity = entity.getData().getPub();
            String rtmp_pub_link = pubEntity.getRtmp_pub_link();
            int logcol = entity.getData().getLogcol_intsec();
            int master_fromtype = 0;
            int master_momoid = 0;
            // A non-numeric id or a missing agora section throws inside the try, which leaves the
            // value at 0.
            try {
                master_fromtype = Integer.parseInt(pubEntity.getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                master_momoid = Integer.parseInt(pubEntity.getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            EnhanceEntity enhanceEntity = entity.getData().getFriend_enhance();

            this.durationSec = entity.getTimesec();
            if (paramsModel != null) {
                paramsModel
                        .setPublishUrl(rtmp_pub_link)
                        .setFriendEnhance(enhanceEntity)
                        .setLogcolIntsec(logcol)
                        .setUid(master_momoid)
                        .setMid(master_fromtype)
                        .notifyEmpty();
            }
        }
        if (paramsModel != null) {
            this.pubId = paramsModel.getRoomId();
            // Later used as the timeout in seconds; reconnectTimes comes from the log upload
            // interval.
            this.timeoutSec = (int) paramsModel.getLogcolIntsec();
            this.reconnectTimes = paramsModel.getLogupIntsec();

            LinkMicParameters optionParameters = LinkMicParamModel.applyParams(this.pipeline.getParameters(),
                    paramsModel);
            this.pipeline.setParameters(optionParameters);
        }
    }

    @Override
    public void setSei(String sei) {
        Flow.getInstance().logFlow(getClass(), "setSei:" + sei);
        if (linkPipeline != null) {
            linkPipeline.setSei(sei);
        }
    }

    @Override
    public void handleStop() {
        Flow.getInstance().logFlow(getClass(), "handleStop");
        if (videoListener != null) {
            videoListener = null;
        }


        try {
            if (linkPipeline != null) {
                linkPipeline.stop();
                linkPipeline = null;
            }
        } catch (Exception e) {
            Flow.getInstance().logFlow(getClass(), "handleStop->catch->" + e.getMessage());
            e.printStackTrace();
            // If stop() throws, linkPipeline is left set and the shared pipeline is told that
            // recording stopped.
            pipeline.notifyRecordStopped(null);
        }

    }

    @Override
    public void handleResume() {
        if (linkPipeline != null) {
            linkPipeline.resume();
        }
        postStartPubEvent(true);
    }

    @Override
    public boolean handlePause() {
        if (linkPipeline != null) {
            linkPipeline.pause();
        }
        postEndPubEvent(0);
        return true;
    }

    /**
     * True only while a link pipeline exists and reports START.
     */
    @Override
    public boolean isStarted() {
        return linkPipeline != null && linkPipeline.getState() == MomoCodec.MomoCodecState.START;
    }

    @Override
    public TypeConstant.PusherType getPusherType() {
        return PushUtils.getPusherType(pushMode);
    }

    @Override
    public IPusherPipeline getPipeline() {
        return linkPipeline;
    }

    /**
     * Returns the link pipeline's stream time, or 0 when there is no pipeline.
     */
    @Override
    public long init() {
        if (linkPipeline != null) {
            return linkPipeline.getStreamTime();
        }
        return 0;
    }

    @Override
    public void setLocalMergeSei(String sei) {
        Flow.getInstance().logFlow(getClass(), "setLocalMergeSei:" + sei);
        if (linkPipeline != null) {
            linkPipeline.setLocalMergeSei(sei);
        }
    }

    private String offlineRoom(int type) {
        String room;
        switch (type) {
            // Mode 1 and any unknown mode share the Agora tag.
            default:
            case 1:
                room = "AgoraMaster";
                break;
            case 4:
                room = "confMaster";
                break;
        }
        return room;

    }

    /**
     * Always returns 0 in this pusher.
     */
    @Override
    public int getLinkState() {
        return 0;
    }

}
