/*
 * Adapts a link-mic pusher pipeline to the AbsBasePusher contract. startPipeline first copies
 * publish info from the room query into paramsModel and the shared pipeline parameters. It then
 * obtains the pusher from pipeline.obtainWeilaPusher and configures it with the log interval,
 * timesec, the video channel listener and a log callback. The video channel listener and the
 * setting listener are read only inside startPipeline, so they must be set before it to take
 * effect. Most other methods do nothing while linkMicPipeline is null, which is the case before
 * startPipeline and after a handleStop that succeeds.
 */
package com.talvetra.pelrovel.media.ext.push.weila;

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

public class WeiLaPusher extends AbsBasePusher implements IWeiLaPusher {

    private ILinkMicPusherPipeline linkMicPipeline;
    private VideoChannelListener videoChannelListener;
    private ISettingListener settingListener;
    /**
     * Seconds taken from queryPub.getTimesec(); it is turned into milliseconds when passed on, and
     * it keeps its previous value when startPipeline gets a null query.
     */
    private int timesec;
    private String roomId;
    /**
     * Seconds copied back from paramsModel in applyPublishInfo; startPipeline multiplies it by
     * 1000 before handing it to the pusher.
     */
    private int logcolIntsec;

    public WeiLaPusher(Activity activity, Pipeline pipeline) {
        super(activity, pipeline);
    }


    @Override
    public void setVideoChannelListener(VideoChannelListener videoChannelListener) {
        this.videoChannelListener = videoChannelListener;
    }

    @Override
    public void setSei(String attachment) {
        if (linkMicPipeline != null) {
            linkMicPipeline.i(attachment);
        }
    }

    @Override
    public boolean isStarted() {
        // Started only when a pusher exists and its reported codec state equals
        // MomoCodecState.START.
        return linkMicPipeline != null && linkMicPipeline.s() == MomoCodec.MomoCodecState.START;
    }

    @Override
    public void handleStop() {
        // The listener is dropped first, so a later startPipeline passes null to the pusher unless
        // setVideoChannelListener is called again.
        if (videoChannelListener != null) {
            videoChannelListener = null;
        }
        try {
            if (linkMicPipeline != null) {
                linkMicPipeline.m();
                linkMicPipeline = null;
            }
        } catch (Exception e) {
            Flow.getInstance().logNormal(getClass(), ">>>:" + e.getMessage());
            // The stop is reported only when stopping throws. In that case linkMicPipeline keeps its old
            // value because the null assignment is skipped.
            pipeline.notifyRecordStopped((IPusherPipeline) null);
        }
    }

    @Override
    public void handleResume() {
        if (linkMicPipeline != null) {
            linkMicPipeline.o();
        }
        // The start event is posted even when no pusher exists.
        postStartPubEvent(true);
    }

    @Override
    public boolean handlePause() {
        if (linkMicPipeline != null) {
            linkMicPipeline.n();
        }
        // The end event is posted with 0 whether or not a pusher exists, and pausing always
        // reports true.
        postEndPubEvent(0);
        return true;
    }

    @Override
    public TypeConstant.PusherType getPusherType() {
        return TypeConstant.PusherType.WEILA;
    }

    @Override
    public IPusherPipeline getPipeline() {
        return linkMicPipeline;
    }

    @Override
    public void startPipeline(RoomPQueryPub pQueryPub, int mulChanel) {
        // Runs first because it refreshes logcolIntsec, which is used two lines below, and writes
        // the shared parameters before the pusher is obtained.
        applyPublishInfo(pQueryPub);
        // The current pusher, possibly null, is passed in and the returned one replaces it.
        linkMicPipeline = pipeline.obtainWeilaPusher(linkMicPipeline);
        linkMicPipeline.k(logcolIntsec * 1000);
        linkMicPipeline.l(1);
        linkMicPipeline.a(new MomoPipelineWatcherBase.LogStringCallback() {

            @Override
            public void a(String name, String data) {
                // logModel is checked on each callback, so lines logged while it is null are
                // dropped; every line gets the "confMaster" label.
                if (logModel != null) {
                    logModel.a(name, data, "confMaster");
                }
            }
        });
        if (settingListener != null) {
            // The setting listener receives this pusher after logging is wired and before the
            // remaining configuration calls.
            settingListener.onSetting(this);
        }
        linkMicPipeline.k();
        // Seconds to milliseconds as a long, e.g. timesec 30 becomes 30000L.
        linkMicPipeline.b(timesec * 1000L);
        linkMicPipeline.a(videoChannelListener);
        linkMicPipeline.v(false);
        // High fidelity is read from index config only for a voice room. The value 1 enables it and
        // any other value disables it.
        if (paramsModel != null && paramsModel.isVoice()) {
            boolean enable = IndexConfigs.getInstance().getDataEntity().getRadio_high_fidelity_enable() == 1;
            linkMicPipeline.r(enable);
        }

    }

    @Override
    public void setSettingListener(ISettingListener settingListener) {

        this.settingListener = settingListener;
    }

    @Override
    public long init() {
        if (linkMicPipeline != null) {
            // Returns the pusher's own long value, or 0 when no pusher exists yet.
            return linkMicPipeline.u();
        }
        return 0;
    }

    @Override
    public int getLinkState() {
        // The link state is always reported as 0.
        return 0;
    }

    @Override
    public void setLocalMergeSei(String sei) {
        if (linkMicPipeline != null) {
            // Uses the same pusher call as setSei.
            linkMicPipeline.i(sei);
        }
    }

    /**
     * Works in two phases. A non-null query updates paramsModel, then paramsModel is copied into
     * the shared pipeline parameters. A null query skips the first phase, so the second reuses
     * whatever paramsModel already holds.
     */
    private void applyPublishInfo(RoomPQueryPub queryPub) {
        if (queryPub != null) {
            String push_link = queryPub.getData().getPub().getRtmp_pub_link();
            int logcolintsec = queryPub.getData().getLogcol_intsec();
            int master_user_id = 0;
            try {
                // Any exception while reading or parsing the master id, such as a non-numeric id
                // like "abc", leaves the value at 0.
                master_user_id = Integer.parseInt(queryPub.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int master_momoid = 0;
            try {
                master_momoid = Integer.parseInt(queryPub.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.timesec = queryPub.getTimesec();
            if (paramsModel != null) {
                // The interval is widened to long here and read back below, then cast to int.
                paramsModel.setPublishUrl(push_link).setLogcolIntsec((long) logcolintsec).setMid(master_momoid).setUid(master_user_id).apply();
            }

        }

        if (paramsModel != null) {
            long publicKey = 0L;
            try {
                // A null or non-numeric room id throws NumberFormatException here, which leaves
                // publicKey at 0 while roomId still takes the raw string.
                publicKey = Long.valueOf(paramsModel.getRoomId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            roomId = paramsModel.getRoomId();
            logcolIntsec = (int) paramsModel.getLogcolIntsec();
            // The mid, uid, publish URL and numeric room id are copied into the parameters object,
            // and aW is set to true on every call.
            pipeline.getParameters().aX = paramsModel.getMid();
            pipeline.getParameters().aI = paramsModel.getUid();
            pipeline.getParameters().aD = paramsModel.getPublishUrl();
            pipeline.getParameters().aZ = publicKey;
            pipeline.getParameters().aW = true;
            // The changed parameters object is handed back through setParameters.
            pipeline.setParameters(pipeline.getParameters());
            Flow.getInstance().logNormal(getClass(), "publishUrl:" + paramsModel.getPublishUrl() + ",logcal_intsec:" + logcolIntsec + ",roomid:" + roomId);
        }
    }


}
