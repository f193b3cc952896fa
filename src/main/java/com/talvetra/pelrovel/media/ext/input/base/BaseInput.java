/*
 * Shared base for inputs: on construction it takes the filter from the pipeline or builds one,
 * initializes the pipeline and keeps its surround music, then holds an optional pusher. Audio and
 * link-mic controls go to the bound pusher's IPusherPipeline when one exists. Music and local mute
 * fall back to the surround music, while link-mic and pipeline enabling do nothing without a
 * pusher pipeline. release destroys the surround music and releases the pipeline's input.
 */
package com.talvetra.pelrovel.media.ext.input.base;

import android.app.Activity;
import android.support.annotation.CallSuper;

import com.talvetra.pelrovel.api.LogClientGestureRecognitionRequest;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.gui.common.filter.MLAdjustFilter;
import com.talvetra.pelrovel.media.ext.input.common.Filter;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public abstract class BaseInput implements IInput {

    protected Activity activity;
    protected Pipeline pipeline;

    protected MLAdjustFilter filter;

    protected ISurroundMusicExt surroundMusic;
    protected IPusher pusher;

    public BaseInput(Activity activity, Pipeline pipeline) {
        this.activity = activity;
        this.pipeline = pipeline;

        // init can be overridden and runs from this constructor, so a subclass override executes
        // before the subclass's own field initializers and constructor body.
        init();
    }

    protected void onGestureRecognized() {

    }

    protected void onStickerState(int state) {

    }

    @CallSuper
    protected void init() {
        // The filter is set up before pipeline.init, so the pipeline already holds its filter when
        // initialized; surroundMusic is read only afterwards.
        initFilter();

        pipeline.init();

        surroundMusic = pipeline.getSurroundMusic();
    }

    private void initFilter() {
        filter = pipeline.getFilter();

        // A filter already on the pipeline is reused and gets no new sticker listener. With no
        // activity, none is built and filter stays null.
        if (filter == null && activity != null) {
            filter = new MLAdjustFilter(
                    Filter.createFilter(activity, 0),
                    IndexConfigs.getInstance().getDataEntity().getUseOldSkinFilter() == 1,
                    activity.getApplicationContext());

            pipeline.setFilter(filter);

            filter.setStickerStateListener(new MLAdjustFilter.StickerStateListener() {
                @Override
                public void onStickerRenderFinished(int i) {
                    onStickerState(i);
                }

                @Override
                public void onPreGestureAdded2(String payload) {
                    onGestureRecognized();
                    // A gesture is reported at most once per getCount() seconds. With a count of 5
                    // and the last report at t, a gesture at t+4 s is skipped, while one at t+6 s
                    // is posted and becomes the new last time. A count of 0 or less disables
                    // reporting.
                    if (GlobalData.getInstance().getCount() > 0 && (System.currentTimeMillis() - GlobalData.getInstance().getLastEnterTime()) >= GlobalData.getInstance().getCount() * 1000) {
                        GlobalData.getInstance().setLastEnterTime(System.currentTimeMillis());
                        new LogClientGestureRecognitionRequest(payload).post(null);
                    }
                }

                @Override
                public void onGestureDetected(String s) {
                }
            });
        }
    }

    protected boolean isPusherBound() {
        return pusher != null;
    }

    // Prefers the bound pusher's pipeline, falls back to the local surround music.
    protected ISurroundMusic getMusicTarget() {
        ISurroundMusic musicTarget = surroundMusic;

        if (isPusherBound()) {
            IPusherPipeline pusherPipeline = pusher.getPusherPipeline();

            if (pusherPipeline != null) {
                // The assignment compiles because IPusherPipeline is a kind of ISurroundMusic, so
                // the pusher pipeline can take the music calls directly.
                musicTarget = pusherPipeline;
                Flow.getInstance().logInput(getClass(), "使用IPusherPipeline：" + musicTarget);
            } else {
                Flow.getInstance().logInput(getClass(), "使用ISurroundMusic：" + musicTarget + ",IPusherPipeline==null");
            }
        } else {
            Flow.getInstance().logInput(getClass(), "使用ISurroundMusic：" + musicTarget + ",未绑定Pusher");
        }

        return musicTarget;
    }

    @Override
    public void setMusicEnabled(boolean enabled) {
        ISurroundMusic musicTarget = getMusicTarget();

        if (musicTarget != null) {
            musicTarget.setEnabled(enabled);
        }
    }

    @Override
    public void muteLocalAudio(boolean muted) {
        Flow.getInstance().logInput(getClass(), "使用muteLocalAudioStream：" + muted);

        // With neither a pusher pipeline nor surround music, the mute request is dropped.
        if (pusher != null && pusher.getPusherPipeline() != null) {
            IPusherPipeline pusherPipeline = pusher.getPusherPipeline();

            Flow.getInstance().logInput(getClass(), "使用IPusherPipeline：" + pusherPipeline);

            pusherPipeline.muteLocalAudioStream(muted);
        } else if(surroundMusic != null){
            Flow.getInstance().logInput(getClass(), "使用ISurroundMusic：");

            surroundMusic.setLocalAudioMuted(muted);
        }
    }

    @Override
    public void setLinkMicEnabled(boolean enabled) {
        if (pusher != null && pusher.getPusherPipeline() != null) {
            IPusherPipeline pusherPipeline = pusher.getPusherPipeline();

            Flow.getInstance().logInput(getClass(), "使用IPusherPipeline：" + pusherPipeline);

            // Pipelines that are not ILinkMicPusherPipeline ignore the request, with no log beyond
            // the one above.
            if (pusherPipeline instanceof ILinkMicPusherPipeline) {
                ((ILinkMicPusherPipeline) pusherPipeline).enableLinkMic(enabled);
            }
        }
    }

    @Override
    public void setLinkMicParam(int key) {
        if (pusher != null && pusher.getPusherPipeline() != null) {
            IPusherPipeline pusherPipeline = pusher.getPusherPipeline();

            Flow.getInstance().logInput(getClass(), "使用IPusherPipeline：" + pusherPipeline);

            if (pusherPipeline instanceof ILinkMicPusherPipeline) {
                // setLinkMicOption is called through the IPusherPipeline type, but only after the
                // same link-mic type check as above.
                pusherPipeline.setLinkMicOption(key);
            }
        }
    }

    @Override
    public void setPipelineEnabled(boolean enabled) {
        if (pusher != null && pusher.getPusherPipeline() != null) {
            IPusherPipeline pusherPipeline = pusher.getPusherPipeline();

            Flow.getInstance().logInput(getClass(), "使用IPusherPipeline：" + pusherPipeline);

            pusherPipeline.enablePipeline(enabled);
        }
    }

    @Override
    public TypeConstant.InputType getInputType() {
        // The base returns null; subclasses such as AudioInput override it with their own type.
        return null;
    }

    @Override
    public void attachPusher(IPusher pusher) {
        // attachPusher and replacePusher only store the pusher here; subclasses add their extra
        // steps around these calls.
        this.pusher = pusher;
    }

    @Override
    public void replacePusher(IPusher pusher) {
        this.pusher = pusher;
    }

    @CallSuper
    @Override
    public void release() {
        Flow.getInstance().logNormal(getClass(), "release");

        if (surroundMusic != null) {
            surroundMusic.destroy();

            // After this, getMusicTarget returns null unless a pusher with a pipeline is still
            // bound, since pusher is not cleared here.
            surroundMusic = null;
        }

        if (pipeline != null) {
            pipeline.releaseInput();
        }
    }
}
