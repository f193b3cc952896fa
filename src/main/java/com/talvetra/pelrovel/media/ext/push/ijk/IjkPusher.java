/*
 * Publishes through a single ijk pusher pipeline obtained from the shared Pipeline. startPipeline
 * first copies the publish config from the query result into paramsModel and the pipeline
 * parameters. It then obtains the pipeline, sets up logging and starts recording. handleStop
 * releases the pipeline, handlePause stops it and posts the end event, and handleResume calls
 * startPush again. The remaining methods forward to the pipeline when it exists and otherwise
 * return defaults.
 */
package com.talvetra.pelrovel.media.ext.push.ijk;

import android.app.Activity;

import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.AbsBasePusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class IjkPusher extends AbsBasePusher implements IIjkPusher {

    /**
     * Held in seconds and multiplied by 1000 where the pipeline takes milliseconds, like timeSec.
     */
    private int logIntervalSec;
    private String roomId;
    private IMomoPusherPipeline ijkPipeline;
    private int timeSec;

    public IjkPusher(Activity runnable, Pipeline pipeline) {
        super(runnable, pipeline);
    }

    @Override
    public void startPipeline(RoomPQueryPub queryPub, int mode) {
        // Must run first, since it fills logIntervalSec and timeSec, which are used below.
        applyPublishConfig(queryPub);
        if (paramsModel != null) {
            paramsModel.setPushType(0).apply();
        }

        // The current instance is passed in; if none is returned, no recording is started.
        ijkPipeline = pipeline.obtainIjkPusher(ijkPipeline);
        if (ijkPipeline == null) {
            return;
        }
        // For example, 5 seconds becomes 5000 ms.
        ijkPipeline.setLogInterval(logIntervalSec * 1000);
        ijkPipeline.setLogMode(1);

        ijkPipeline.setLogStringCallback(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void onLog(String type, String log) {
                // Every pipeline log line is written to Flow and uploaded through logModel with
                // the tag "nonconf".
                Flow.getInstance().logNormal(getClass(), "type:" + type + ",log:" + log);
                if (logModel != null) {
                    logModel.uploadLog(type, log, "nonconf");
                }
            }
        });
        ijkPipeline.startRecord();
        // The long multiplier keeps large values from overflowing int, e.g. 3,000,000 s gives
        // 3,000,000,000 ms.
        ijkPipeline.setPushTimeMs(timeSec * 1000L);
        ijkPipeline.setMuted(false);
    }

    private void applyPublishConfig(RoomPQueryPub queryPub) {
        if (queryPub != null) {
            String publishUrl = queryPub.getData().getPub().getRtmp_pub_link();
            int logcal_intsec = queryPub.getData().getLogcol_intsec();
            int momoId = 0;
            // If parsing fails, the id stays 0 and the stack trace is printed.
            try {
                momoId = Integer.parseInt(queryPub.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int momoId2 = 0;
            try {
                momoId2 = Integer.parseInt(queryPub.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Updated only when queryPub is non-null; otherwise the earlier value is kept.
            timeSec = queryPub.getTimesec();
            if (paramsModel != null) {
                paramsModel.setPublishUrl(publishUrl).setLogInterval((long) logcal_intsec).setMasterMomoId(momoId2).setUid(momoId).apply();
            }

        }

        // Runs even when queryPub is null, reading back whatever paramsModel already holds; the
        // log interval is stored as a long and cast back to int.
        if (paramsModel != null) {
            roomId = paramsModel.getRoomId();
            logIntervalSec = (int) paramsModel.getLogInterval();
            // The parameters object is changed in place and then handed back to setParameters.
            pipeline.getParameters().rtmpPath = paramsModel.getPublishUrl();
            pipeline.getParameters().userId = paramsModel.getUid();
            pipeline.setParameters(pipeline.getParameters());
            Flow.getInstance().logNormal(getClass(), "publishUrl:" + paramsModel.getPublishUrl()
                    + ",logcal_intsec:" + logIntervalSec
                    + ",roomid:" + roomId
                    + ",uid" + paramsModel.getUid());
        }
    }

    @Override
    public void setSei(String sei) {
        if (ijkPipeline != null) {
            ijkPipeline.setSei(sei);
        }
    }

    @Override
    public void handleStop() {
        // If release throws, the field is not cleared and the shared pipeline is told that
        // recording stopped, with a null pipeline.
        try {
            if (ijkPipeline != null) {
                ijkPipeline.release();
                ijkPipeline = null;
            }
        } catch (Exception e) {
            Flow.getInstance().logNormal(getClass(), "handleStop->Exception:" + e.getMessage());
            pipeline.notifyRecordStopped((IPusherPipeline) null);
        }
    }

    @Override
    public void handleResume() {
        startPush(false);
    }

    @Override
    public boolean handlePause() {
        // Always reports the pause as handled, after stopping and posting end event mode 0.
        handleStop();
        postEndPubEvent(0);
        return true;
    }


    @Override
    public boolean isStarted() {
        // Counts as started only when a pipeline exists and its state is START.
        return ijkPipeline != null && ijkPipeline.getState() == MomoCodec.MomoCodecState.START;
    }

    @Override
    public TypeConstant.PusherType getPusherType() {
        return TypeConstant.PusherType.IJK;
    }

    @Override
    public IPusherPipeline getPipeline() {
        return ijkPipeline;
    }

    @Override
    public int getLinkState() {
        // Always 0 for this pusher type.
        return 0;
    }

    @Override
    public long init() {
        // Returns the pipeline timestamp, or 0 when there is no pipeline.
        return ijkPipeline != null ? ijkPipeline.getTimestamp() : 0L;
    }

    @Override
    public void setLocalMergeSei(String merge_sei) {
        if (ijkPipeline != null) {
            ijkPipeline.setLocalMergeSei(merge_sei);
        }
    }


    @Override
    public void reportLog(String event, String msg) {
        // Uses the same "nonconf" tag as the pipeline log callback.
        if (logModel != null) {
            logModel.uploadLog(event, msg, "nonconf");
        }
    }
}
