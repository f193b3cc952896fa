/*
 * Drives a main push pipeline and, while multi-push is active, a second link-mic pipeline obtained
 * from the shared Pipeline. startPipeline copies the room publish response into the params model
 * and the shared LinkMicParameters, then obtains and configures the main pipeline.
 * enterMultiplePusher reads originalChannel, timeoutSec, keyFrameInterval and timesec, which only
 * setParameters assigns, so startPipeline is expected to run first. enterMultiplePusher picks a
 * Weila or Agora link-mic pipeline by source and rewrites the shared parameters, and
 * pullOutMultiplePusher restores them and stops the second pipeline. Pause, resume, stop, SEI and
 * state queries branch on which of the two pipeline fields is non-null.
 */
package com.talvetra.pelrovel.media.ext.push.multiple;

import android.app.Activity;
import android.text.TextUtils;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.api.beans.MulEntity;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.media.ext.ISettingListener;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.ModelManage;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.AbsBasePusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

/**
 * 多推流：主推流为 IJK 推流（IMomoPusherPipeline），进入多推流时另起一路连麦推流（ILinkMicPusherPipeline）。
 */

public class MultiplePusher extends AbsBasePusher implements IMultiplePusher {
    /**
     * Second pipeline, used only during multi-push and null otherwise; pause, resume, stop and
     * getPipeline all branch on that null.
     */
    private ILinkMicPusherPipeline linkMicPipeline;
    /**
     * Main pipeline from obtainIjkPusher, passed back into that call each time; null until
     * startPipeline obtains one and again after handleStop.
     */
    private IMomoPusherPipeline momoPipeline;
    private VideoChannelListener channelListener;
    private ILinkMicPusherPipeline.OnVideoTextureListener textureListener;
    /**
     * 0 while only the main pipeline pushes, then 4 for source 4 or 1 for any other source once
     * selectPipeline runs; it picks the log tag and the reported pusher type.
     */
    private int mixMode;
    /**
     * First merge tag stored by setLocalMergeSei; once it is set, setSei stops forwarding tags to
     * the local merge window.
     */
    private String lastTag;
    /**
     * Both values are copied in setParameters and multiplied by 1000 before being handed to each
     * pipeline.
     */
    private int timeoutSec;
    private int timesec;

    /**
     * Channel string taken from the params model at startPipeline time; restoreChannel parses it
     * back to a long, and setVideoMultiplePusherParameters only sizes the merge output when it is
     * non-empty.
     */
    private String originalChannel;
    private int keyFrameInterval;

    public MultiplePusher(Activity activity, Pipeline pipeline) {
        super(activity, pipeline);
    }

    @Override
    public void setVideoChannelListener(VideoChannelListener videoChannelListener) {
        this.channelListener = videoChannelListener;
    }

    @Override
    public void setVideoTextureListener(ILinkMicPusherPipeline.OnVideoTextureListener videoTextureListener) {
        textureListener = videoTextureListener;
    }

    @Override
    public void startPipeline(final RoomPQueryPub pub, int sei) {
        // Runs first so that originalChannel, timeoutSec, keyFrameInterval and timesec are filled
        // in before the calls below read them.
        setParameters(pub);
        momoPipeline = pipeline.obtainIjkPusher(momoPipeline);
        // Returns without touching mixMode or calling the setting listener when no main pipeline
        // can be obtained.
        if (momoPipeline == null) {
            return;
        }
        // The main pipeline always starts unmixed; enterMultiplePusher later overwrites the mode
        // with 1 or 4.
        mixMode = 0;
        if (paramsModel != null) {
            paramsModel.setMixMode(mixMode).apply();
        }
        int fpsValue = paramsModel.getFps();
        Flow.getInstance().logFlow(getClass(), "ParamsModel->" + paramsModel);
        // Integer product: a timeoutSec of 10 gives 10000.
        momoPipeline.k(timeoutSec * 1000);
        momoPipeline.l(keyFrameInterval);
        // Log entries from the main pipeline are reported with the fixed tag nonconf, unlike the
        // link-mic tags chosen in enterMultiplePusher.
        momoPipeline.a(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void a(String type, String jsons) {
                if (logModel != null) {
                    Flow.getInstance().logClassLevel(MultiplePusher.this.getClass(), "type:" + type + ",log:" + jsons + ",publisherType:nonconf", 0);

                    logModel.report(type, jsons, "nonconf");
                }
            }
        });

        // The listener is called after the watcher is attached and before the remaining calls
        // below.
        if (settingListener != null) {
            settingListener.onSetting(this);
        }


        momoPipeline.e(1);
        momoPipeline.f(fpsValue);
        momoPipeline.k();
        // Long multiplication, so a large timesec cannot overflow int.
        momoPipeline.b(timesec * 1000L);
        momoPipeline.v(false);

    }

    /**
     * Called once by startPipeline and once by each enterMultiplePusher, with this pusher as
     * argument.
     */
    private ISettingListener settingListener;

    @Override
    public void setSettingListener(ISettingListener listener) {
        this.settingListener = listener;
    }

    private boolean isConfMode() {
        return paramsModel != null && paramsModel.getMixMode() == 4;
    }


    private void setParameters(final RoomPQueryPub pub) {

        Flow.getInstance().logFlow(getClass(), "设置Parameter");
        // Stays 0 when pub is null or the channel string does not parse as a long.
        long requestChannel = 0;

        if (pub != null) {
            String rtmpPubLink = pub.getData().getPub().getRtmp_pub_link();
            long logColSec = pub.getData().getLogcol_intsec();
            int master_uid = 0;
            // A missing or non-numeric id leaves the value at 0 instead of aborting the rest of
            // the setup.
            try {
                master_uid = Integer.parseInt(pub.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int momoId = 0;
            try {
                momoId = Integer.parseInt(pub.getData().getPub().getAgora().getMaster_momoid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                requestChannel = Long.valueOf(paramsModel.getChannel());

            } catch (Exception e) {
                e.printStackTrace();
            }

            timesec = pub.getTimesec();
            MulEntity com = pub.getData().getMul_com();
            MulEntity arena = pub.getData().getMul_arena();
            if (paramsModel != null) {
                paramsModel.setRtmpPubLink(rtmpPubLink).setLogColSec(logColSec).setMulCom(com).setMulArena(arena).setMasterUid(master_uid).setMomoId(momoId).apply();
            }
        }

        if (paramsModel != null) {
            // Read even when pub is null, so these fields mirror the params model whenever it
            // exists.
            originalChannel = paramsModel.getChannel();
            timeoutSec = (int) paramsModel.getTimeoutSec();
            keyFrameInterval = paramsModel.getKeyFrameInterval();
            // Resolution is applied to the shared parameters first; the app id, key, publish URL
            // and channel fields are then written onto the same object before it is stored back.
            LinkMicParameters param = PushUtils.applyResolution(pipeline.getParameters(), paramsModel.getResolution());
            param.aX = paramsModel.getLinkMicAppId();
            param.aI = paramsModel.getLinkMicKey();
            param.aD = paramsModel.getPubUrl();
            // 设置响应频道
            param.aV = paramsModel.getChannel();
            // aV takes the channel as text and aZ the parsed number; setChannel and restoreChannel
            // rewrite the same pair together with aW.
            param.aZ = requestChannel;
            param.aW = true;

            // 是否是模拟器
            if (PushUtils.isVphoneLauncherActive()) {
                Flow.getInstance().logFlow(getClass(), "设置模拟器Parameter");
                param.ap = 1;
                param.ao = 44100;
                param.az = true;
                param.aB = true;
                param.ay = true;
            }
            pipeline.setParameters(param);
        }

    }

    @Override
    public void setChannel(long lianmai) {
        Flow.getInstance().logFlow(getClass(), "setChannel->" + lianmai);

        // Writes the given number into both channel fields and sets aW to false, so 1234 stores
        // "1234" in aV and 1234 in aZ; restoreChannel later puts originalChannel back and sets aW
        // to true.
        LinkMicParameters linkMicParameters = pipeline.getParameters();
        // 设置响应频道
        linkMicParameters.aV = "" + lianmai;
        linkMicParameters.aZ = lianmai;
        linkMicParameters.aW = false;
        pipeline.setParameters(linkMicParameters);
    }

    private void restoreChannel() {
        Flow.getInstance().logFlow(getClass(), "restoreChannel:" + originalChannel);
        LinkMicParameters linkMicParameters = pipeline.getParameters();
        // 设置响应频道
        linkMicParameters.aV = originalChannel;
        // Throws when originalChannel is null or not numeric, which the catch in
        // pullOutMultiplePusher turns into a log entry.
        linkMicParameters.aZ = Long.valueOf(originalChannel);
        linkMicParameters.aW = true;
        pipeline.setParameters(linkMicParameters);
    }

    private void resetMomoPipeline() {
        if (momoPipeline != null) {
            // Called both on entering and on leaving multi-push, with the same fixed argument.
            momoPipeline.f(111);
        }
    }

    @Override
    public void enterMultiplePusher(int source) {
        Flow.getInstance().logFlow(getClass(), "enterIntoMultiplePusher:" + source);

        // The main pipeline and the shared parameters are adjusted before the link-mic pipeline is
        // obtained, so it is obtained after aD has been emptied.
        resetMomoPipeline();
        setVideoMultiplePusherParameters();

        // selectPipeline also sets mixMode, so it has to run before getMixMasterName and
        // setMixMode read the mode below.
        linkMicPipeline = selectPipeline(linkMicPipeline, source);

        // Without a link-mic pipeline the parameter changes above stay in place until
        // pullOutMultiplePusher restores them.
        if (linkMicPipeline == null) {
            return;
        }
        // Fixed at entry: source 4 gives confMixMaster and any other source AgoraMixMaster, and
        // the log callback keeps that value.
        final String publisherType = getMixMasterName(mixMode);
        if (paramsModel != null) {
            paramsModel.setMixMode(mixMode).apply();
        }
        int fpsValue = paramsModel.getFps();
        linkMicPipeline.q(true);
        linkMicPipeline.k(timeoutSec * 1000);
        linkMicPipeline.l(keyFrameInterval);

        linkMicPipeline.a(new MomoPipelineWatcherBase.LogStringCallback() {
            @Override
            public void a(String type, String jsons) {
                if (logModel != null) {
                    Flow.getInstance().logClassLevel(MultiplePusher.this.getClass(), "type:" + type + ",log:" + jsons + ",publisherType:" + publisherType, 0);

                    logModel.report(type, jsons, publisherType);
                }
            }
        });

        // Registers the listeners stored earlier; the setters only update fields, so a listener
        // set after this point does not reach the current pipeline.
        linkMicPipeline.a(channelListener);
        linkMicPipeline.a(textureListener);


        if (settingListener != null) {
            settingListener.onSetting(this);
        }

        // Same closing sequence as the main pipeline in startPipeline, preceded by an extra i(1)
        // call.
        linkMicPipeline.i(1);
        linkMicPipeline.e(1);
        linkMicPipeline.f(fpsValue);
        linkMicPipeline.k();
        linkMicPipeline.b(timesec * 1000L);
        linkMicPipeline.v(false);

    }

    private ILinkMicPusherPipeline selectPipeline(ILinkMicPusherPipeline linkMicPipeline, int source) {
        // Source 4 maps to the Weila pusher with mix mode 4; every other value, such as 0 or 1,
        // maps to the Agora pusher with mix mode 1. The current link-mic field is passed through
        // to the obtain call.
        if (source == 4) {
            mixMode = 4;
            return pipeline.obtainWeilaPusher(linkMicPipeline);
        } else {
            mixMode = 1;
            return pipeline.obtainAgoraPusher(linkMicPipeline);
        }
    }

    @Override
    public void pullOutMultiplePusher() {
        Flow.getInstance().logFlow(getClass(), "pullOutMultiplePusher");

        // Any failure while restoring is logged so that the link-mic pusher below is still
        // stopped; the parameter restore runs even if the channel restore fails.
        try {
            resetMomoPipeline();
            restoreChannel();
        } catch (Exception e) {
            Flow.getInstance().logFlow(getClass(), "restoreChannel->catch->" + e.getMessage());
            e.printStackTrace();
        }
        try {
            restoreParameters();
        } catch (Exception e) {
            Flow.getInstance().logFlow(getClass(), "restoreParameters->catch->" + e.getMessage());
            e.printStackTrace();
        }
        try {
            if (linkMicPipeline != null) {
                linkMicPipeline.m();
                // Clearing the field returns pause, resume and getPipeline to their main-only
                // branches.
                linkMicPipeline = null;
            }
        } catch (Exception e) {
            Flow.getInstance().logFlow(getClass(), "handleStop->catch->" + e.getMessage());
            e.printStackTrace();
            // A failed stop is reported to the shared Pipeline with a null pusher.
            pipeline.notifyRecordStopped(null);
        }

    }



    private void setVideoMultiplePusherParameters() {
        Flow.getInstance().logFlow(getClass(), "设置setVideoMultiplePusherParameters");
        if (pipeline == null || pipeline.getParameters() == null) {
            return;
        }
        // aD is emptied on every entry into multi-push; the sizing below only happens when merging
        // is enabled and startPipeline has stored a non-empty originalChannel.
        LinkMicParameters linkMicParameters = pipeline.getParameters();
        linkMicParameters.aD = "";
        pipeline.setParameters(linkMicParameters);
        boolean mergeFilterNone = paramsModel != null && !paramsModel.isMergeDisabled();
        boolean canRecord = paramsModel != null && !TextUtils.isEmpty(originalChannel);
        if (!mergeFilterNone || !canRecord) {
            return;
        }
        MulEntity mulEntity = paramsModel.getMulEntity();
        // A MulEntity from the params model supplies explicit width, height and video bit rate for
        // M, N and ag; without one, the configured resolution is applied instead.
        if (mulEntity != null) {
            int width = mulEntity.getWidth();
            int height = mulEntity.getHeight();
            int vBitRate = mulEntity.getVbit_rate();
            linkMicParameters.M = width;
            linkMicParameters.N = height;
            linkMicParameters.ag = vBitRate;
            Flow.getInstance().logFlow(getClass(), "设置播主互联多推流Param");
            pipeline.setParameters(linkMicParameters);
        } else {
            Flow.getInstance().logNormal(getClass(), "设置默认多推流");
            LinkMicParameters param = PushUtils.applyResolution(linkMicParameters, paramsModel.getResolution());
            pipeline.setParameters(param);
        }
    }

    private void restoreParameters() {
        // Runs only when merging is enabled and parameters exist; it reapplies the resolution and
        // writes the publish URL back into aD.
        boolean mergeFilterNone = paramsModel != null && !paramsModel.isMergeDisabled();
        if (!mergeFilterNone || pipeline == null || pipeline.getParameters() == null) {
            return;
        }
        Flow.getInstance().logFlow(getClass(), "restoreParameters");
        LinkMicParameters filledParam = PushUtils.applyResolution(pipeline.getParameters(), paramsModel.getResolution());
        filledParam.aD = paramsModel.getPubUrl();      //多推流之后还原参数

        pipeline.setParameters(filledParam);
    }

    @Override
    public void setSei(String extra) {
        // The same text goes to every pipeline that currently exists, so during multi-push both
        // receive it.
        if (momoPipeline != null) {
            momoPipeline.i(extra);
        }
        if (linkMicPipeline != null) {
            linkMicPipeline.i(extra);
        }
        // Only the first tag reaches the local merge window; while merging is disabled lastTag
        // stays null, so each call retries setLocalMergeSei, which then does nothing.
        if (lastTag == null) {
            setLocalMergeSei(extra);
        }

    }

    @Override
    public void setLocalMergeSei(String mergeTag) {
        if (paramsModel != null && !paramsModel.isMergeDisabled()) {
            this.lastTag = mergeTag;
            ModelManage.getInstance().windowsPosModel.updateMergeSei(mergeTag);
        }

    }

    @Override
    public void handleStop() {
        Flow.getInstance().logFlow(getClass(), "start handleStop");

        // Dropping the listener means a later enterMultiplePusher registers null unless
        // setVideoChannelListener is called again.
        if (channelListener != null) {
            channelListener = null;
        }
        try {
            // Link-mic is stopped before the main pipeline; if that first stop throws, the main
            // pipeline's stop is skipped and the Pipeline is notified with null instead.
            if (linkMicPipeline != null) {
                linkMicPipeline.m();
                linkMicPipeline = null;
                Flow.getInstance().logFlow(getClass(), "stop LinkMic");
            }
            if (momoPipeline != null) {
                momoPipeline.m();
                momoPipeline = null;
                Flow.getInstance().logFlow(getClass(), "stop momo");
            }
        } catch (Exception e) {
            Flow.getInstance().logNormal(getClass(), "handleStop->Exception->" + e.getMessage());
            e.printStackTrace();
            pipeline.notifyRecordStopped(null);
        }
        Flow.getInstance().logFlow(getClass(), "end handleStop");
    }

    @Override
    public void handleResume() {
        if (momoPipeline == null) {// 没有主推流，再开
            Flow.getInstance().logFlow(getClass(), "handleResume->startPush");
            startPush2(false);
        } else if (linkMicPipeline == null) {
            Flow.getInstance().logFlow(getClass(), "handleResume->startPubRequest");
            postStartPubEvent(true);
        } else {
            Flow.getInstance().logFlow(getClass(), "handleResume->LinkMic.resumeRecording");
            linkMicPipeline.o();
            postStartPubEvent(true);
        }
    }

    @Override
    public boolean handlePause() {
        // Every branch returns true. Main-only mode stops everything through handleStop, so the
        // next resume rebuilds through startPush2; dual mode keeps both pipelines and only calls
        // n() on the link-mic one.
        if (momoPipeline == null) {
            Flow.getInstance().logFlow(getClass(), "handlePause->主推流器为空，说明未pushing");

            return true;
        } else if (linkMicPipeline == null) {
            Flow.getInstance().logFlow(getClass(), "handlePause->主推流器不为空，副推流器为空，说明为IJK推流（默认），走IJK逻辑");
            handleStop();
            postEndPubEvent(0);
            return true;
        } else {
            Flow.getInstance().logFlow(getClass(), "handlePause->主推流器不为空，副推流器不为空，说明为双推流模式");
            linkMicPipeline.n();
            postEndPubEvent(0);
            return true;
        }

    }

    @Override
    public boolean isPushing() {
        Flow.getInstance().logFlow(getClass(), "isPushing:" + momoPipeline + "<>" + (momoPipeline == null ? "null" : momoPipeline.s()));
        // Only the main pipeline's state counts; the link-mic pipeline does not affect the result.
        return momoPipeline != null && momoPipeline.s() == MomoCodec.MomoCodecState.START;
    }

    @Override
    public TypeConstant.PusherType getPusherType() {
        // Reports the mixed type from mixMode only while the link-mic pipeline is in START; when
        // it is absent or in any other state, the result is IJK.
        if (linkMicPipeline != null && linkMicPipeline.s() == MomoCodec.MomoCodecState.START) {
            return PushUtils.getPusherType(mixMode);
        }
        return TypeConstant.PusherType.IJK;
    }

    @Override
    public int getLinkState() {
        // Constant 1, whichever pipelines exist.
        return 1;
    }

    @Override
    public IPusherPipeline getPipeline() {
        // Link-mic takes precedence when it exists, so callers act on the second pipeline during
        // multi-push.
        return linkMicPipeline != null ? linkMicPipeline : momoPipeline;
    }

    @Override
    public void reportLog(String jsonData, String traceId) {
        if (logModel != null) {
            // Always tagged nonconf, including during multi-push.
            logModel.report(jsonData, traceId, "nonconf");
        }
    }

    @Override
    protected void onRecordPrepared(IPusherPipeline pipelineToStart) {
        super.onRecordPrepared(pipelineToStart);
    }

    @Override
    protected void onRecordStop(IPusherPipeline pipelineToStop) {
        Flow.getInstance().logFlow(getClass(), "start recordStop->" + pipelineToStop);
        // A stopped link-mic pipeline is ignored as a repeat when the Pipeline's current pusher is
        // already the main one; otherwise the link-mic pusher is removed, the main pipeline is
        // obtained again and n() is called on it.
        if (pipelineToStop != null && pipelineToStop instanceof ILinkMicPusherPipeline) {
            if (pipeline.getPusher() == momoPipeline) {
                Flow.getInstance().logFlow(getClass(), "多推流连麦关闭重复 return");
                return;
            }
            pipeline.removePusher();
            Flow.getInstance().logFlow(getClass(), "end recordStop->多推流连麦关闭");
            momoPipeline = pipeline.obtainIjkPusher(momoPipeline);
            momoPipeline.n();
        } else if (pipelineToStop != null && pipelineToStop instanceof IMomoPusherPipeline) {
            Flow.getInstance().logFlow(getClass(), "end recordStop->推流IJK关闭");
            super.onRecordStop(pipelineToStop);
        } else {
            Flow.getInstance().logFlow(getClass(), "end recordStop->单推流IJK关闭");
            super.onRecordStop(pipelineToStop);
        }


    }

    @Override
    public long init() {
        // Returns the main pipeline's u() value, or 0 before startPipeline has obtained one and
        // after handleStop.
        if (momoPipeline != null) {
            return momoPipeline.u();
        }
        return 0;
    }

    private String getMixMasterName(int mixMode) {
        String publisherType;
        if (mixMode == 4) {
            publisherType = "confMixMaster";
        } else {
            publisherType = "AgoraMixMaster";
        }
        return publisherType;
    }

}
