/*
 * Owns a pusher pipeline for the slave side of a link session. Construction routes the activity's
 * volume keys to the music stream, builds logging listeners, then creates the module register and
 * hands it those listeners. selectLinkMode then gets one link-mic pusher from the register and
 * attaches a video channel listener to it. setAudioFrameListener only takes effect after that.
 * release tears down the register and drops the pusher, after which the getters return null.
 */
package com.talvetra.pelrovel.media.player.online.base;

import android.app.Activity;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.media.player.RecordConfig;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class OnlinePipeline {

    private Log4Android log = new Log4Android("llc->slave");

    private Activity activity;
    private MomoPipelineModuleRegister pipelineRegister;
    private IPusherPipeline pusherPipeline;
    private RecordConfig recordConfig;

    public OnlinePipeline(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        recordConfig = new RecordConfig();

        // Any non-null activity passes this check, so only a null activity skips the volume
        // setting.
        if (activity instanceof Activity) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        // Listeners must be built first: initPipeline hands these fields to the register, and
        // calling it earlier would register null listeners.
        initListeners();

        initPipeline();
    }

    private void initPipeline() {
        // Guarded so the register is created and configured once per instance.
        if (pipelineRegister == null) {
            pipelineRegister = MomoPipelineExtFactory.a(this.activity);
            pipelineRegister.b();
            pipelineRegister.d();
            pipelineRegister.a(onErrorListener);//inner error
            pipelineRegister.a(onInfoListener);//inner stream info
            pipelineRegister.a(onRecordStateListener);//record state
        }
    }

    private MomoPipelineModuleRegister.OnErrorListener onErrorListener;
    private MomoPipelineModuleRegister.OnRecordStateListener onRecordStateListener;
    private MomoPipelineModuleRegister.OnInfoListener onInfoListener;
    /**
     * Both of its callbacks take no action; attachVideoChannel attaches it to the pusher.
     */
    private VideoChannelListener videoChannelListener;

    private void initListeners() {
        onErrorListener = new MomoPipelineModuleRegister.OnErrorListener() {
            @Override
            public void a(int what, int extra, IPusherPipeline pusherPipeline) {
                log.debug("onError->what:" + what + ",extra:" + extra);
            }


            @Override
            public void b(int what, int extra, IPusherPipeline pusherPipeline) {
                log.debug("onConnectError->what:" + what + ",extra:" + extra);
            }
        };

        onRecordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {
            @Override
            public void a(IPusherPipeline pusherPipeline) {
                log.debug("onRecordPrepared-->" + pusherPipeline);
            }

            @Override
            public void b(IPusherPipeline pusherPipeline) {
                log.debug("onRecordStop-->" + pusherPipeline);
            }
        };
        onInfoListener = new MomoPipelineModuleRegister.OnInfoListener() {
            @Override
            public void a_(int what, int extra, IPusherPipeline pusherPipeline) {
                // what: 信息码
                log.debug("onInfo->what:" + what + ",extra:" + extra);

            }
        };
        videoChannelListener = new VideoChannelListener() {

            @Override
            public void a(long l, SurfaceView surfaceView, int i, int i1) {

            }

            @Override
            public void a(long l, int state) {

            }
        };
    }

    private ILinkMicPusherPipeline getWeilaPusher() {
        log.debug("注册Pusher--->wl");
        // Any existing link-mic pusher is returned as is, whatever its type. The first pusher
        // created therefore stays until release, even if the other link mode is selected later.
        if (pusherPipeline != null && pusherPipeline instanceof ILinkMicPusherPipeline) {
            return (ILinkMicPusherPipeline) pusherPipeline;
        }

        // After release the register is null, so no new pusher can be made and null is returned.
        if (pipelineRegister == null){
            return null;
        }
        pusherPipeline = pipelineRegister.a(MomoPipelineModuleRegister.LinkType.WEILALINK);

        // The cast expects the register to return a link-mic pusher for this link type.
        return (ILinkMicPusherPipeline) pusherPipeline;
    }

    private ILinkMicPusherPipeline getAgoraPusher() {
        log.debug("注册Pusher--->agora");
        if (pusherPipeline != null && pusherPipeline instanceof ILinkMicPusherPipeline) {
            return (ILinkMicPusherPipeline) pusherPipeline;
        }

        if (pipelineRegister == null){
            return null;
        }
        pusherPipeline = pipelineRegister.a(MomoPipelineModuleRegister.LinkType.AGORALINK);

        return (ILinkMicPusherPipeline) pusherPipeline;
    }

    public void selectLinkMode(int linkMode) {
        // Mode 2 picks the WEILALINK pusher; every other value, including 0 and negatives, picks
        // AGORALINK. For example, selectLinkMode(1) calls getAgoraPusher.
        if (linkMode != 2) {
            getAgoraPusher();
        } else {
            getWeilaPusher();
        }
        attachVideoChannel();
    }

    private void attachVideoChannel() {
        if (pusherPipeline != null && pusherPipeline instanceof ILinkMicPusherPipeline) {
            ILinkMicPusherPipeline pusherPipeline = (ILinkMicPusherPipeline) this.pusherPipeline;
            pusherPipeline.a(videoChannelListener);
        }
    }

    public void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel listener) {
        // Before selectLinkMode has created a pusher, or after release, the listener is silently
        // dropped.
        if (pusherPipeline != null) {
            pusherPipeline.a(listener);
        }
    }

    /**
     * Releases the register, which also stops the pusher, and drops both.
     */
    public void release() {
        if (pipelineRegister != null) {
            pipelineRegister.release();
            pipelineRegister = null;
        }
        pusherPipeline = null;
    }

}
