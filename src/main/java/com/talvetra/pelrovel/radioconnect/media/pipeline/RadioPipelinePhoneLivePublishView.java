/*
 * Implements a publish view for voice-only live rooms on top of a RadioPublisher. Construction
 * starts the publisher's pipeline. An audio-only IRadioInput is created on demand. The current
 * IPusher is set by creation, by the push-success callback or by the switch-done callback. Audio
 * controls (volumes, voice change, surround music, sound scenes) reach the input only while it
 * exists and the input type is AUDIO; several of them are also written into a shared
 * PipelineParams so that restoreLastParams can reapply them whenever a pusher comes up. Camera,
 * beauty, preview and layout methods are empty or only log, and full-time-room calls are forwarded
 * only after checkFullTimeRoom finds an IFullTimePusher.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.entities.AudioSceneEntity;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.LiveSceneView;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.player.CameraViewLayout;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.PhoneLivePlayerController;
import com.talvetra.pelrovel.media.player.PublishData;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.media.publish.bean.PipelineParams;
import com.talvetra.pelrovel.media.watch.WatchPlayer;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IBasePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimeFlowListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IMultiplePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IRadioInput;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IRadioPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.PipelineListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.PushUtils;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.pipline.MomoInterface.input.ICameraInput;
import com.dorviria.pipline.input.audio.AudioInput;
import com.trello.rxlifecycle2.internal.Preconditions;

import java.util.ArrayList;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Holds one publisher, at most one input and one current pusher per view. The pusher field is
 * written both by public methods such as createPusher2 and by the two publisher callbacks below,
 * so the object it points to can change between calls.
 */
public class RadioPipelinePhoneLivePublishView extends PublishView {
    /**
     * Null until createInput2 runs. It is set back to null by releaseInput, release and release7,
     * after which every audio control silently does nothing.
     */
    private IRadioInput radioInput;
    /**
     * The pusher that startPush, stopPush and the full-time-room methods act on. It is replaced
     * whenever the publisher reports a push success or a finished switch.
     */
    private IPusher pusher;

    private Activity activity;
    private RadioPublisher publisher;
    private PublishView.SwitchPublishListener switchPublishListener;
    private PublishView.QueryPubFinishListener queryPubFinishListener;
    /**
     * Starts true so that the first push success fires QueryPubFinishListener exactly once. Later
     * successes see false and skip it, and nothing in this class sets it back to true.
     */
    private boolean queryPubPending = true;
    /**
     * Remembered mute state. It is written only when muteLocalAudio reaches a ready input, and it
     * is replayed onto each new pusher's audio source and by restoreLastParams.
     */
    private boolean localAudioMuted = false;
    /**
     * Starts as CAMERA, so before createInput2 forces it to AUDIO almost every forwarding method
     * below drops its call. Nothing in this class sets any other value afterwards.
     */
    private TypeConstant.InputType inputType = TypeConstant.InputType.CAMERA;
    /**
     * Store of the last audio settings (voice-back flags, master and slave music levels, and the
     * timbre, tone, scene and voice indexes read by restoreLastParams). Setters write to it even
     * when no input exists yet.
     */
    private PipelineParams pipelineParams;
    /**
     * Callback from the publisher around a pusher switch. It stops surround music at the start,
     * and on completion it adopts the new pusher, rebinds the input, reapplies parameters and
     * notifies the change and switch listeners.
     */
    private RadioPusherPublisher.PusherSwitchListener pusherSwitchListener = new RadioPusherPublisher.PusherSwitchListener() {
        @Override
        public void onSwitchStart(IPusher pusher) {
            Flow.getInstance().logNormal(this.getClass(), "onPusherSwitchStart->1");
            // Music is stopped only when the input exists and the type is AUDIO. Otherwise the
            // switch goes ahead with no input call.
            if (isAudioInputReady(radioInput, inputType)) {
                Flow.getInstance().logNormal(this.getClass(), "onPusherSwitchStart->2");
                radioInput.stopSurroundMusic();
            }
        }

        @Override
        public void onSwitchDone(IPusher pusher) {
            Flow.getInstance().logNormal(this.getClass(), "onPusherSwitchSuccess");
            // The new pusher is adopted only if a pusher was already set. When none exists yet
            // this block is skipped, but the two listener notifications below still run.
            if (RadioPipelinePhoneLivePublishView.this.pusher != null) {
                Flow.getInstance().logNormal(this.getClass(), "切换推流器" + pusher.getPusherType() + "成功");
                RadioPipelinePhoneLivePublishView.this.pusher = pusher;
                if (radioInput != null) {
                    radioInput.updatePusher(RadioPipelinePhoneLivePublishView.this.pusher);
                }
                // Since createInput2 always sets AUDIO, the usual path restores the stored
                // settings. resetParams, which writes defaults back into pipelineParams, runs only
                // while the type is still the initial CAMERA.
                if (inputType == TypeConstant.InputType.AUDIO) {

                    restoreLastParams();
                } else {
                    resetParams();
                }
            }
            if (publishChangeListener != null) {
                // Collapses the pusher type to a code: IJK gives 0 and every other type gives 1.
                // For example, a switch to AGORA reports 1.
                int type = pusher.getPusherType() == TypeConstant.PusherType.IJK ? 0 : 1;
                publishChangeListener.changePublish(type);
            }
            if (switchPublishListener != null) {
                // Only a switch to a non-IJK pusher fires onSwitchPublish. A switch back to IJK,
                // as requested by switchIjkPlayer, fires nothing here.
                if (pusher != null && pusher.getPusherType() != TypeConstant.PusherType.IJK) {
                    Flow.getInstance().logNormal(this.getClass(), "switchPublish");
                    switchPublishListener.onSwitchPublish();
                }
            }
        }
    };
    /**
     * Callback from the publisher when a push starts successfully. Unlike the switch callback, it
     * adopts the reported pusher unconditionally, then rebinds the input and reapplies the mute
     * state and audio parameters.
     */
    private PipelineListener.OnPushSuccessListener pushSuccessListener = new PipelineListener.OnPushSuccessListener() {
        @Override
        public void onPushSuccess(IPusher pusher) {
            RadioPipelinePhoneLivePublishView.this.pusher = pusher;
            if (radioInput != null) {
                radioInput.updatePusher(RadioPipelinePhoneLivePublishView.this.pusher);
            }
            // The audio source is null-checked separately because a pusher may not expose one. The
            // stored mute flag is carried over so the new pusher matches the last muteLocalAudio
            // call.
            if (RadioPipelinePhoneLivePublishView.this.pusher != null && RadioPipelinePhoneLivePublishView.this.pusher.getAudioSource() != null) {
                RadioPipelinePhoneLivePublishView.this.pusher.getAudioSource().setLocalAudioMuted(localAudioMuted);
            }

            // Fires the query-finish listener once. Clearing the flag before the call means a
            // re-entrant success inside onQueryPubFinish will not fire it again.
            if (queryPubFinishListener != null && queryPubPending) {
                queryPubPending = false;
                queryPubFinishListener.onQueryPubFinish();
            }
            // Same choice as in the switch callback: AUDIO restores the saved settings, and any
            // other type resets to the defaults in resetParams.
            if (inputType == TypeConstant.InputType.AUDIO) {
                restoreLastParams();
            } else {
                resetParams();
            }
        }
    };
    /**
     * Written only by setFixPreviewMode, which initView calls with false.
     */
    boolean fixPreviewMode;
    /**
     * Written by initView and setPreviewLayout. Layout calls that follow it end in the empty
     * applyPreviewLayout.
     */
    int previewLayout;
    /**
     * Returned by isLand and passed to layoutPreview on every onLayout.
     */
    boolean landscape; //是否为横版

    public RadioPipelinePhoneLivePublishView(Activity activity) {
        super(activity);
        initView(activity);
    }

    /**
     * Every constructor runs the same initView; the extra flags take no part in setup.
     */
    public RadioPipelinePhoneLivePublishView(Activity activity, boolean isHorizontal) {
        super(activity);
        initView(activity);
    }


    public RadioPipelinePhoneLivePublishView(Activity activity, boolean isHorizontal, boolean isSplitScreenMode) {
        super(activity);
        initView(activity);
    }

    @Override
    public boolean isPublishing() {
        // Reports false while no pusher exists, otherwise whatever the pusher reports.
        boolean b = pusher != null ? pusher.isPublishing() : false;
        Flow.getInstance().logNormal(this.getClass(), "isPublishing:" + b);
        return b;
    }

    /**
     * Order matters here. The params store and the listeners are in place before startPipeline, so
     * any callback raised by the pipeline finds pipelineParams non-null and reaches this view.
     */
    protected void initView(Activity activity) {
        Flow.getInstance().logFlow(this.getClass(), "init  RadioPipelinePhoneLivePublishView=============================================================================================================");
        this.activity = activity;

        pipelineParams = new PipelineParams();

        previewLayout = 3;
        setFixPreviewMode(false);

        publisher = new RadioPublisher(this.activity);
        publisher.setPusherSwitchListener(pusherSwitchListener);
        publisher.setPushSuccessListener(pushSuccessListener);

        publisher.startPipeline();

    }

    @Override
    public void createInput2(TypeConstant.InputType inputType) {
        Flow.getInstance().logFlow(this.getClass(), "createInput(TypeConstant.InputType:" + inputType + ")");
        // The argument is only logged. The type is always forced to AUDIO, which enables the
        // audio-gated methods for the rest of the view's life.
        this.inputType = TypeConstant.InputType.AUDIO; //在声音直播的层面，没有媒体输入机制，只生成音频Input
        // createAudioInput returns the existing input when there is one, so repeated calls keep a
        // single input instead of creating another.
        radioInput = createAudioInput(publisher, radioInput);
    }

    /**
     * Builds an input through the publisher only when the publisher exists and no input was passed
     * in. In every other case the argument is returned unchanged, including null when the
     * publisher has been released.
     */
    private IRadioInput createAudioInput(RadioPublisher publisher, IRadioInput audioInput) {
        Flow.getInstance().logFlow(this.getClass(), "start createAudioInput:" + audioInput);
        if (publisher != null) {
            if (audioInput == null) {
                audioInput = publisher.createRadioInput();
            }
        }
        Flow.getInstance().logFlow(this.getClass(), "end createAudioInput:" + audioInput);
        return audioInput;
    }

    /**
     * Releases the input and clears the field, so a later createInput2 builds a fresh one. Calling
     * it with no input does nothing.
     */
    private void releaseInput() {
        if (radioInput != null) {
            radioInput.release();
            radioInput = null;
        }
    }

    @Override
    public void setIsVoiceLive(boolean z) {
        Flow.getInstance().logFlow(this.getClass(), "setIsVoiceLive(boolean:" + z + ")");
        //在声音直播的层面，没有媒体输入机制，只生成音频Input，因此在此只作切换音频输入机制判断
        swtichAudioInput();
    }

    /**
     * Makes sure an input exists, then pushes the stored PipelineParams into it. This gives a
     * freshly created input the settings the user chose earlier.
     */
    private void swtichAudioInput() {
        Flow.getInstance().logFlow(this.getClass(), "swtichAudioInput");
        createInput2(TypeConstant.InputType.AUDIO);
        restoreLastParams();
    }


    @Override
    public void setPublishParams(PublishParams publishParams) {
        Flow.getInstance().logNormal(this.getClass(), "setPublishParams(PublishParams:" + publishParams + "):");
        if (publisher != null) {
            publisher.setPushParams(publishParams);
        }
    }

    @Override
    public void createPusher2(TypeConstant.PusherType pusherType) {
        Flow.getInstance().logFlow(this.getClass(), "createPusher(TypeConstant.PusherType" + pusherType + ")");
        if (publisher != null) {
            if (inputType == TypeConstant.InputType.AUDIO) {
                pusher = publisher.createPusher(pusherType);
            }
        }
    }

    /**
     * The audio room names its pusher type before startPush: the pusher is created here.
     */
    @Override
    public void setPusherType(TypeConstant.PusherType pusherType) {
        // Delegates to createPusher2, so the same AUDIO requirement applies.
        createPusher2(pusherType);
    }

    @Override
    public void startPush() {
        Flow.getInstance().logFlow(this.getClass(), "startPush->push:" + pusher + "->input:" + inputType);
        if (inputType == TypeConstant.InputType.AUDIO) {
            // Both a pusher and an input are required; otherwise the call silently does nothing.
            // The input is bound before startPush so that the pusher already has its audio source
            // when pushing begins.
            if (pusher != null && radioInput != null) {
                radioInput.bindPusher(pusher);
                pusher.startPush();
            }
        }
    }

    @Override
    public void stopPush() {
        Flow.getInstance().logFlow(this.getClass(), "stopPush->push:" + pusher + "->input:" + inputType);
        // Unlike startPush, this needs no input and no AUDIO type; only a pusher has to exist.
        if (pusher != null) {
            pusher.stopPush();
        }
    }


    @Override
    public void setSkinSmoothLevel(float f) {
        // The beauty, face, filter, effect and mask setters from here down to addEffectMaskModel
        // only log their arguments.
        Flow.getInstance().logNormal(this.getClass(), "setSkinSmoothLevel:" + f);

    }

    @Override
    public void setSkinLightLevel(float f) {
        Flow.getInstance().logNormal(this.getClass(), "setSkinLightLevel:" + f);
    }

    @Override
    public void setFaceEyeScale(float f) {
        Flow.getInstance().logNormal(this.getClass(), "setFaceEyeScale:" + f);
    }


    @Override
    public void setFaceThinScale(float f) {
        Flow.getInstance().logNormal(this.getClass(), "setFaceThinScale:" + f);
    }

    @Override
    public void selectFilter(int filterIndex) {
        Flow.getInstance().logNormal(this.getClass(), "selectFilter:" + filterIndex);
    }

    @Override
    public void setEffect(String s) {
        Flow.getInstance().logNormal(this.getClass(), "setEffect:" + s);
    }

    @Override
    public void setEffectMagic(String effect, EffectMagic effectMagic) {
        Flow.getInstance().logNormal(this.getClass(), "setEffectMagic:" + effect + "<>" + effectMagic);
    }


    @Override
    public void addGiftMaskModel(MaskModel maskModel) {
        Flow.getInstance().logNormal(this.getClass(), "addGiftMaskModel:" + maskModel);
    }

    @Override
    public void addEffectMaskModel(MaskModel maskModel) {
        Flow.getInstance().logNormal(this.getClass(), "addEffectMaskModel:" + maskModel);
    }

    @Override
    public void setData(PublishData publishData, PublishSettings publishSettings) {
        Flow.getInstance().logNormal(this.getClass(), "setData:" + publishData + "<>" + publishSettings);
        // publishData is dereferenced only when the publisher exists, so after release a null
        // publishData causes no failure.
        if (publisher != null) {
            publisher.setPushUrls(publishData.getOutUrl(), publishData.getInUrl());
        }
    }

    @Override
    public void switchCamera() {
        Flow.getInstance().logNormal(this.getClass(), "switchCamera");
    }

    @Override
    public void startPublisher() {
        if (publisher != null) {
            if (inputType == TypeConstant.InputType.AUDIO) {
                // Delegates to the publisher's switchPusher. Its outcome arrives later through
                // pusherSwitchListener or pushSuccessListener.
                publisher.switchPusher();
            }
        }
    }

    @Override
    public void setRetryType(int type) {

        if (publisher != null) {
            if (inputType == TypeConstant.InputType.AUDIO) {
                // The retry type is handed to the publisher as an audio quality, and only in AUDIO
                // mode.
                publisher.setAudioQuality(type);
            }
        }
    }

    @Override
    public int getRetryType() {
        if (publisher != null) {
            if (inputType == TypeConstant.InputType.AUDIO) {
                // In AUDIO mode the value comes from publisher.resetPusherState(). Otherwise, or
                // after release, 1 is returned.
                return publisher.resetPusherState();
            }
        }
        return 1;
    }

    @Override
    public void resetPublisher() {
        if (publisher != null) {
            // Maps a publisher reset to disableBackground on the publisher.
            publisher.disableBackground();
        }
    }

    @Override
    public void setVoicebackwardsEnable(boolean enable) {
        Flow.getInstance().logNormal(this.getClass(), "setVoicebackwardsEnable:" + enable);
        // Applied to the input when it is ready. The flag is stored in pipelineParams in any case,
        // so a later restore can apply it once an input exists.
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.setVoicebackwardsEnable(enable);
        }
        if (pipelineParams != null) {
            pipelineParams.setVoicebackwardsEnable(enable);
        }
    }

    /**
     * Shared gate for the audio methods: true only when an input exists and the type is AUDIO. For
     * example, after release7 nulls the input this returns false.
     */
    private boolean isAudioInputReady(IRadioInput audioInput, TypeConstant.InputType inputType) {
        return audioInput != null && inputType == TypeConstant.InputType.AUDIO;
    }

    @Override
    public void pauseSurroundMusic() {
        Flow.getInstance().logNormal(this.getClass(), "pauseSurroundMusic:");
        if (isAudioInputReady(radioInput, inputType)) {
            // Pause, resume and seek on the surround music reach the input only through the ready
            // gate.
            radioInput.pauseSurroundMusic();
        }
    }

    @Override
    public void resumeSurroundMusic() {
        Flow.getInstance().logNormal(this.getClass(), "resumeSurroundMusic:");
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.resumeSurroundMusic();
        }
    }

    @Override
    public void seekSurroundMusic(long position) {
        Flow.getInstance().logNormal(this.getClass(), "seekToSurroundMusic:" + position);
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.seekSurroundMusic(position);
        }
    }

    @Override
    public void setTonesStrength(int strength) {
        Flow.getInstance().logNormal(this.getClass(), "setTonesStrength:" + strength);
        if (isAudioInputReady(radioInput, inputType)) {
            // Tone and timbre strengths are passed straight to the input and are not stored here.
            // restoreLastParams reads its levels from pipelineParams instead.
            radioInput.setTonesStrength(strength);
        }
    }

    @Override
    public void setTimbreStrength(int strength) {
        Flow.getInstance().logNormal(this.getClass(), "setTimbreStrength:" + strength);
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.setTimbreStrength(strength);
        }
    }

    @Override
    public void setAudioChange(int audioChange) {
        Flow.getInstance().logNormal(this.getClass(), "setAudioChange:" + audioChange);
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.setAudioChange(audioChange);
        }
    }

    @Override
    public float getMasterAudioLevel() {
        Flow.getInstance().logNormal(this.getClass(), "getMasterAudioLevel");
        if (isAudioInputReady(radioInput, inputType)) {
            return radioInput.getMasterAudioLevel();
        }
        // Without a ready input the getter reports 0.5f rather than reading a stored level.
        return 0.5f;
    }

    @Override
    public void setMasterAudioLevel(float level) {
        Flow.getInstance().logNormal(this.getClass(), "setMasterAudioLevel:" + level);
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.setMasterAudioLevel(level);
        }
        if (pipelineParams != null) {
            // The level is stored even when no input is ready. resetParams therefore overwrites
            // the stored master level with 1f.
            pipelineParams.setMusicMasterLevel(level);
        }
    }

    @Override
    public void setSlaveAudioLevel(float level) {
        Flow.getInstance().logNormal(this.getClass(), "setSlaveAudioLevel:" + level);
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.setSlaveAudioLevel(level);
        }

        if (pipelineParams != null) {
            // Same storing rule as the master level. resetParams stores 0.5f here.
            pipelineParams.setMusicSlaveLevel(level);
        }
    }

    @Override
    public float getSlaveAudioLevel() {
        Flow.getInstance().logNormal(this.getClass(), "getSlaveAudioLevel");
        if (isAudioInputReady(radioInput, inputType)) {
            return radioInput.getSlaveAudioLevel();
        }
        // Fallback of 0.5f, matching the master getter.
        return 0.5f;
    }

    @Override
    public void startSurroundMusic(String path, int loopCount, long pos) {
        Flow.getInstance().logNormal(this.getClass(), "startSurroundMusic:" + path + "<>" + loopCount + "<>" + pos);
        if (isAudioInputReady(radioInput, inputType)) {
            // Only the path reaches the input; loopCount and pos are logged and then dropped.
            radioInput.startSurroundMusic(path);
        }
    }

    @Override
    public void stopSurroundMusic() {
        Flow.getInstance().logNormal(this.getClass(), "stopSurroundMusic");
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.stopSurroundMusic();
        }
    }

    @Override
    public long getSurroundMusicPos() {
        Flow.getInstance().logNormal(this.getClass(), "getSurroundMusicPos");
        if (isAudioInputReady(radioInput, inputType)) {
            // Position and duration read as 0 whenever the input is not ready.
            return radioInput.getSurroundMusicPos();
        }
        return 0;
    }

    @Override
    public long getSurroundMusicDuration() {
        Flow.getInstance().logNormal(this.getClass(), "getSurroundMusicDuration");
        if (isAudioInputReady(radioInput, inputType)) {
            return radioInput.getSurroundMusicDuration();
        }
        return 0;
    }

    @Override
    public void muteLocalAudio(boolean muted) {
        Flow.getInstance().logFlow(this.getClass(), "muteLocalAudioStream:" + muted);
        // The flag is recorded only inside the gate, so a mute requested before the input exists
        // is neither applied nor remembered for later.
        if (isAudioInputReady(radioInput, inputType)) {
            this.localAudioMuted = muted;
            radioInput.muteLocalAudioStream(muted);
        }
    }

    @Override
    public void muteLocalLinkAudio(boolean muted) {
        Flow.getInstance().logFlow(this.getClass(), "muteLocalLinkAudioStream:" + muted);
        if (isAudioInputReady(radioInput, inputType)) {
            // Link-audio mute is forwarded only and is not remembered; restoreLastParams does not
            // replay it.
            radioInput.muteLocalLinkAudioStream(muted);
        }
    }

    @Override
    public void setPlaybackSignalVolume(int volume) {
        Flow.getInstance().logFlow(this.getClass(), "playbackSignalVolume:" + volume);
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.setPlaybackSignalVolume(volume);
        }
    }

    @Override
    public void setOnMusicStateChangedListener(final OnMusicStateChangedListener listener) {
        Flow.getInstance().logNormal(this.getClass(), "setOnMusicStateChangedListener:" + listener);
        // The listener is wrapped in a PipelineListener adapter, which tolerates a null listener.
        // It is registered only if the input is ready at call time, so setting it before
        // createInput2 has no lasting effect.
        if (isAudioInputReady(radioInput, inputType)) {
            radioInput.setOnMusicStateChangedListener(new PipelineListener.OnMusicStateChangedListener() {
                @Override
                public void onMusicStateChanged(int state) {
                    if (listener != null) {
                        listener.onMusicStateChanged(state);
                    }
                }
            });
        }
    }

    @Override
    public void setAudioSence(AudioSceneEntity audioSceneEntity) {
        Flow.getInstance().logNormal(this.getClass(), "setAudioSence：" + audioSceneEntity);
        // Returns early when the input is not ready or the entity is null.
        if (!isAudioInputReady(radioInput, inputType) || audioSceneEntity == null) {
            return;
        }
        IRadioInput audioInput = radioInput;
        // Scene 0 means reset the input's audio scene; any other scene writes the full parameter
        // set below.
        if (audioSceneEntity.getmScene() == 0) {
            audioInput.resetAudioScene();
        } else {
            // Denoise mode is picked from the entity's denoise value using strict comparisons:
            // above 0.2 gives 3, above 0.1 up to 0.2 gives 2, and 0.1 or less gives 1. For
            // example, 0.15 gives 2 and 0.25 gives 3.
            int denoiseMode = 1;
            if (audioSceneEntity.getmDenoise() > 0.1f) {
                if (audioSceneEntity.getmDenoise() > 0.2f) {
                    denoiseMode = 3;
                } else {
                    denoiseMode = 2;
                }
            }

            // The first argument groups the calls: one call in group 1, four values in group 2
            // with sub-indexes 1 to 4, and nine per-band values in group 3 with sub-indexes 0 to
            // 8, taken from the entity's 60 to 14000 getters.
            audioInput.setAudioParam(1, denoiseMode, audioSceneEntity.getmDenoise());
            audioInput.setAudioParam(2, 1, audioSceneEntity.getmSoundMixSize());
            audioInput.setAudioParam(2, 2, audioSceneEntity.getmSoundMixDeep());
            audioInput.setAudioParam(2, 3, audioSceneEntity.getmSoundMixGain());
            audioInput.setAudioParam(2, 4, audioSceneEntity.getmReecho());

            audioInput.setAudioParam(3, 0, audioSceneEntity.getM60HezDomainValue());
            audioInput.setAudioParam(3, 1, audioSceneEntity.getM170HezDomainValue());
            audioInput.setAudioParam(3, 2, audioSceneEntity.getM310HezDomainValue());
            audioInput.setAudioParam(3, 3, audioSceneEntity.getM600HezDomainValue());
            audioInput.setAudioParam(3, 4, audioSceneEntity.getM1000HezDomainValue());
            audioInput.setAudioParam(3, 5, audioSceneEntity.getM3000HezDomainValue());
            audioInput.setAudioParam(3, 6, audioSceneEntity.getM6000HezDomainValue());
            audioInput.setAudioParam(3, 7, audioSceneEntity.getM12000HezDomainValue());
            audioInput.setAudioParam(3, 8, audioSceneEntity.getM14000HezDomainValue());

        }
    }

    /**
     * Puts the audio back to defaults: voice flags from pipelineParams, master 1f, slave 0.5f,
     * voice change, timbre and tone at 0, and scene entry 0. The master and slave setters also
     * write these defaults into pipelineParams.
     */
    private void resetParams() {
        Flow.getInstance().logFlow(this.getClass(), "resetParams");
        applyVoiceParams();
        setMasterAudioLevel(1f);
        setSlaveAudioLevel(0.5f);
        setAudioChange(0);
        setTimbreStrength(0);
        setTonesStrength(0);
        // Requires LiveSceneView.audioSceneEntityList to hold at least one entry; with an empty
        // list, get(0) throws IndexOutOfBoundsException.
        setAudioSence(LiveSceneView.audioSceneEntityList.get(0));
    }

    /**
     * Both flags default to false when no params exist. setVoiceBackward and
     * setVoicebackwardsEnable write the same values back into pipelineParams, so this round trip
     * leaves the stored values unchanged.
     */
    private void applyVoiceParams() {
        boolean isVoiceBack = false;
        boolean isRemoteVoiceBack = false;
        if (pipelineParams != null) {
            isVoiceBack = pipelineParams.isVoiceBackward();
            isRemoteVoiceBack = pipelineParams.isVoicebackwardsEnable();
        }
        setVoiceBackward(isVoiceBack);
        setVoicebackwardsEnable(isRemoteVoiceBack);
    }

    /**
     * Reapplies the stored settings to the current input. Every setter it calls is itself gated,
     * so without a ready input only the pipelineParams writes take effect.
     */
    private void restoreLastParams() {
        Flow.getInstance().logFlow(this.getClass(), "setLastParams");
        if (pipelineParams == null) {
            return;
        }
        applyVoiceParams();
        int timbreLevel = pipelineParams.getTimbreLevel();
        int toneLevel = pipelineParams.getToneLevel();
        int sceneIndex = pipelineParams.getSceneIndex();
        float masterAudioLevel = pipelineParams.getMusicMasterLevel();
        float slaveAudioLevel = pipelineParams.getMusicSlaveLevel();
        int audioEffectIndex = pipelineParams.getVoiceIndex();
        // The levels are read into locals before these setters run, because setMasterAudioLevel
        // and setSlaveAudioLevel write back into pipelineParams.
        setMasterAudioLevel(masterAudioLevel);
        setSlaveAudioLevel(slaveAudioLevel);
        setAudioChange(audioEffectIndex);
        // Timbre and tone apply only when no voice change is selected. For example, voiceIndex 2
        // sends timbre 0 and tone 0 even when stored levels exist.
        setTimbreStrength(audioEffectIndex == 0 ? timbreLevel : 0);
        setTonesStrength(audioEffectIndex == 0 ? toneLevel : 0);
        // An index past the list end falls back to 0. With 5 scenes, index 7 becomes 0; a negative
        // index is kept and then skipped by the check below.
        sceneIndex = sceneIndex >= LiveSceneView.audioSceneEntityList.size() ? 0 : sceneIndex;
        int audioSceneOn = IndexConfigs.getInstance().getDataEntity().getAudio_scene_on();
        // The scene is applied only when the remote config value audio_scene_on is above 0. With
        // it at 0, whatever scene the input already has stays in place.
        if (sceneIndex >= 0 && audioSceneOn > 0) {
            setAudioSence(LiveSceneView.audioSceneEntityList.get(sceneIndex));
        }
        // Only a stored true is replayed. A stored false does not actively unmute.
        if (localAudioMuted) {
            muteLocalAudio(localAudioMuted);
        }
    }

    @Override
    public final void switchPublishForUser(SwitchPublishListener switchPublishListener, long userId, int pusherType) {
        // Tags a multi-user pusher with the user id. The publisher also receives the id, as a
        // decimal string, through setBackgroundUrl before the switch is requested.
        if (pusher instanceof IMultiplePusher) {
            ((IMultiplePusher) pusher).setUserId(userId);
        }
        if (publisher != null) {
            publisher.setBackgroundUrl(String.valueOf(userId));
        }
        switchLianmaiPublish(switchPublishListener, pusherType);
    }

    @Override
    public final void switchLianmaiPublish(PublishView.SwitchPublishListener switchPublishListener, int pusherType) {
        Flow.getInstance().logFlow(this.getClass(), "switchLianmaiPublish:" + switchPublishListener + "<>" + pusherType);
        // Kept so the switch-done callback can fire onSwitchPublish once the publisher reports the
        // new pusher.
        this.switchPublishListener = switchPublishListener;
        // Converts the integer code to a pusher type with PushUtils. The switch runs
        // asynchronously and its result comes back through pusherSwitchListener.
        TypeConstant.PusherType pusherTypeNeed = PushUtils.codeToPusherType(pusherType);
        if (publisher != null) {
            if (inputType == TypeConstant.InputType.AUDIO) {
                publisher.switchPusherType(pusherTypeNeed);
            }
        }
    }

    @Override
    public int getLogRecordInterval() {
        // Reports 0 when no pusher exists.
        int interval = pusher != null ? pusher.getLogRecordInterval() : 0;
        Flow.getInstance().logNormal(this.getClass(), "getLogRecordInterval:" + interval);
        return interval;
    }

    @Override
    public boolean isOnline() {
        boolean isOnline = false;
        if (publisher != null) {
            if (inputType == TypeConstant.InputType.AUDIO) {
                // In AUDIO mode, being online means the publisher reports video channels.
                // Otherwise, or after release, the result is false.
                isOnline = publisher.hasVideoChannels();
            }
        }
        Flow.getInstance().logNormal(this.getClass(), "isOnline:" + isOnline);
        return isOnline;
    }

    @Override
    public boolean isPusherReady() {
        // Ready unless there is no pusher, or the pusher is an IMultiplePusher of type IJK. Every
        // other pusher counts as ready.
        boolean isReady = true;
        if (pusher != null) {
            if (pusher instanceof IMultiplePusher) {
                if (pusher.getPusherType() == TypeConstant.PusherType.IJK) {
                    isReady = false;
                }
            }

            if (pusher instanceof IMultiplePusher) {
                if (pusher.getPusherType() == TypeConstant.PusherType.IJK) {
                    isReady = false;
                }
            }
        } else {
            isReady = false;
        }
        return isReady;
    }

    @Override
    public void setBusinessMode(int audio) {
        if (publisher != null) {
            // The business mode value is handed to the publisher's setVolume.
            publisher.setVolume(audio);
        }
    }

    @Override
    public void setAudioDataCallback(final SinkBase.PcmDateCallback callback) {
        // A null callback clears any frame listener and stops here.
        if (callback == null) {
            removePcmDateCallback(null);
            return;
        }

        if (inputType == TypeConstant.InputType.AUDIO) {
            // Only an IRadioPusher can deliver frames. With any other pusher, or none, the
            // callback is not registered.
            if (pusher != null && pusher instanceof IRadioPusher) {
                ((IRadioPusher) pusher).setOnAudioFrameAvailableListener(new AudioInput.OnAudioFrameAvailabel() {
                    @Override
                    public SavedFrames onFrameAvailable(SavedFrames savedFrames) {
                        if (callback != null) {
                            // Each frame's data is passed on with fixed extra arguments. The frame
                            // is then returned unchanged so the pipeline keeps using it.
                            callback.onPcmDateCallback(0, savedFrames.getData(), 1, true);
                        }
                        return savedFrames;
                    }
                });
            }
        }
    }

    @Override
    public void removePcmDateCallback(SinkBase.PcmDateCallback callback) {
        Flow.getInstance().logNormal(this.getClass(), "removePcmDateCallback:" + callback);
        // Clears the pusher's frame listener whatever callback is passed, so a single listener
        // slot is shared by set and remove.
        if (inputType == TypeConstant.InputType.AUDIO) {
            if (pusher != null && pusher instanceof IRadioPusher) {
                ((IRadioPusher) pusher).setOnAudioFrameAvailableListener((AudioInput.OnAudioFrameAvailabel) null);
            }
        }
    }

    @Override
    public void setIAudioVolume(IAudioVolume listener) {
        Flow.getInstance().logNormal(this.getClass(), "setIAudioVolume:" + listener);
        if (publisher != null) {
            // Only the publisher receives volume updates; this view does not keep the listener.
            publisher.setAudioVolumeListener(listener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Flow.getInstance().logNormal(this.getClass(), "onLayout:" + changed + "<>" + left + "<>" + top + "<>" + right + "<>" + bottom);
        // Each layout pass ends in applyPreviewLayout, which is empty here, so layout only
        // produces a log line.
        layoutPreview(landscape);
    }

    private void setFixPreviewMode(boolean b) {
        Flow.getInstance().logNormal(this.getClass(), "setFixPreviewMode:" + b);
        this.fixPreviewMode = b;
    }

    @Override
    public void layoutPreview(boolean horizontal) {
        Flow.getInstance().logNormal(this.getClass(), "layoutPreview:" + horizontal);
        // The force flag is always false on this path.
        applyPreviewLayout(horizontal, false);
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void addSurfaceView(SurfaceView sv) {
    }

    @Override
    public void setMergeUrls(String url, String url2) {

    }

    @Override
    public void setMosaic(WindowRatioPosition fullPosition, Bitmap mosaicBitmap) {

    }

    @Override
    public void startConnect(Activity activity, long uid, String sign, int previewLayout, int w, int h) {

    }

    @Override
    public void startConnectWithSize(Activity activity, long uid, String sign, int previewLayout, int w, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int viewShowMode) {

    }

    @Override
    public void startInviteConnect(Activity activity, long uid, String sign, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int invitePosition) {

    }


    @Override
    public void release() {
        Flow.getInstance().logNormal(this.getClass(), "release");
        // Teardown runs in order: input, watch player, then publisher. Nulling the fields makes
        // later calls fall into their null guards instead of touching released objects.
        releaseInput();
        if (watchPlayer != null) {
            watchPlayer.stopPlay();
            watchPlayer = null;
        }
        if (publisher != null) {
            publisher.release();
            publisher = null;
        }
    }

    @Override
    public void setPreviewLayout(int layoutType) {
        Flow.getInstance().logNormal(this.getClass(), "setPreviewLayout:" + layoutType);
        previewLayout = layoutType;
        // Stores the layout type and re-lays out with the current landscape flag.
        layoutPreview(isLand());
    }

    @Override
    public void setListener(final PublishView.PhoneLivePublishViewListener listener) {
        Flow.getInstance().logNormal(this.getClass(), "setListener:" + listener);
        if (publisher != null) {
            publisher.setPhoneLiveListener(listener);
        }
    }

    /**
     * Read only by the switch-done callback, which reports 0 for IJK and 1 otherwise.
     */
    private PublishView.PublishChangeListener publishChangeListener;

    @Override
    public void setPublishChangeListener(PublishView.PublishChangeListener listener) {
        Flow.getInstance().logNormal(this.getClass(), "setPublishChangeListener:" + listener);
        publishChangeListener = listener;

    }

    @Override
    public void setConnectListener(final PublishView.ConnectListener listener) {
        Flow.getInstance().logNormal(this.getClass(), "setConnectListener:" + listener);
        if (publisher != null) {
            publisher.setConnectListener(listener);
        }
    }

    @Override
    public void setQueryPubFinishListener(QueryPubFinishListener queryPubFinishListener) {
        Flow.getInstance().logNormal(this.getClass(), "setQueryPubFinishListener:" + queryPubFinishListener);
        this.queryPubFinishListener = queryPubFinishListener;
    }

    @Override
    public void setDoublePusher(boolean b) {
        Flow.getInstance().logNormal(this.getClass(), "setDoublePusher:" + b);
        if (publisher != null) {
            // The double-pusher flag is handed to the publisher as an audio-muted flag.
            publisher.setAudioMuted(b);
        }
    }

    @Override
    public void setVoiceBackward(boolean isVoiceBackwards) {
        Flow.getInstance().logNormal(this.getClass(), "setVoiceBackward:" + isVoiceBackwards);
        if (pipelineParams != null) {
            // Stored only. No input method receives it in this class; applyVoiceParams reads it
            // back and calls this same method again.
            pipelineParams.setVoiceBackward(isVoiceBackwards);
        }
    }

    @Override
    public void setSei(String s) {
        if (publisher != null) {
            // The SEI string goes to the publisher's setPushUrl, and the local merge SEI below
            // goes to setPusherTag.
            publisher.setPushUrl(s);
        }
    }

    @Override
    public void setLocalMergeSei(String sei) {
        if (publisher != null) {
            publisher.setPusherTag(sei);
        }
    }

    @Override
    public void setPushUrls(String outUrl, String inUrl) {
        if (publisher != null) {
            publisher.setPushUrls(outUrl, inUrl);
        }
    }

    @Override
    public void setBattleRoyal(boolean battleRoyal) {
        Flow.getInstance().logNormal(this.getClass(), "isBattleRoyale:" + battleRoyal);
        if (publisher != null) {
            // Both this and setPkArena drive the same publisher setVideoEnabled flag, so whichever
            // runs last decides its value.
            publisher.setVideoEnabled(battleRoyal);
        }
    }

    @Override
    public void setPkArena(boolean pkArena) {
        Flow.getInstance().logNormal(this.getClass(), "setPkArena:" + pkArena);
        if (publisher != null) {
            publisher.setVideoEnabled(pkArena);
        }
    }

    @Override
    public void setFullTimeRoom(boolean isFullTimeRoom) {
        Flow.getInstance().logNormal(this.getClass(), "setFullTimeRoom:" + isFullTimeRoom);
        if (publisher != null) {
            // The full-time-room flag is handed to the publisher as setBeautyEnabled.
            publisher.setBeautyEnabled(isFullTimeRoom);
        }
    }

    @Override
    public void setCaptureVisibility(boolean visible) {
    }

    @Override
    public void closeMultiPublish() {
        Flow.getInstance().logNormal(this.getClass(), "closeMultiPublish:");
        // Calls the empty setCaptureVisibility, so only the log line has an effect.
        setCaptureVisibility(false);
    }

    @Override
    public void setOnWiredHeadsetStatusListener(ijkMediaStreamer.OnWiredHeadsetStatusListener onWiredHeadsetStatusListener) {

    }

    @Override
    public boolean isLand() {
        Flow.getInstance().logNormal(this.getClass(), "isLand");
        return landscape;
    }

    @Override
    public void applyPreviewLayout(boolean horizontal, boolean force) {
    }

    @Override
    public void setLandspaceMode(boolean landspace) {
    }


    @Override
    public void exitLandspaceMode() {
        Flow.getInstance().logNormal(this.getClass(), "exitLandspaceMode");
        setLandspaceMode(false);
    }

    @Override
    public boolean isCameraError() {
        Flow.getInstance().logNormal(this.getClass(), "isCameraError");
        // Reports an error whenever the type is not AUDIO or the publisher has been released.
        // Otherwise it reflects publisher.isRetryableError().
        if (inputType == TypeConstant.InputType.AUDIO) {
            if (publisher == null) {
                return true;
            }
            return publisher.isRetryableError();
        } else {
            return true;
        }
    }

    @Override
    public boolean isAudioError() {
        Flow.getInstance().logNormal(this.getClass(), "isAudioError");
        // Same shape as isCameraError, but answered by publisher.isNonRecoverableError().
        if (inputType == TypeConstant.InputType.AUDIO) {
            if (publisher == null) {
                return true;
            }
            return publisher.isNonRecoverableError();
        } else {
            return true;
        }
    }

    @Override
    public void setResolution_level(int level) {
    }

    @Override
    public SurfaceView createSurfaceView() {
        // Builds a surface on the stored activity. It is never added to this view here.
        return new SurfaceView(activity);
    }


    @Override
    public void switchIjkPlayer() {
        Flow.getInstance().logNormal(this.getClass(), "switchIjkPlayer");
        if (publisher != null) {
            if (inputType == TypeConstant.InputType.AUDIO) {
                // Video channels are cleared before the switch to IJK. The switch-done callback
                // then reports type 0 and skips onSwitchPublish.
                publisher.clearVideoChannels();
                publisher.switchPusherType(TypeConstant.PusherType.IJK);
            }
        }

    }

    @Override
    public ArrayList<Integer> getConnectEncyptUserIds() {
        Flow.getInstance().logNormal(this.getClass(), "getConnectEncyptUserIds:");
        ArrayList<Integer> userIds = new ArrayList<>();
        // Returns an empty list outside AUDIO mode or after release; otherwise the publisher's
        // list is returned as given.
        if (inputType == TypeConstant.InputType.AUDIO) {
            if (publisher == null) {
                return userIds;
            }
            userIds = publisher.getVideoChannelIds();
        }
        return userIds;
    }

    @Override
    public void onError(ijkMediaStreamer ijkRadioMediaStreamer, int what, int extra) {
        Flow.getInstance().logNormal(this.getClass(), "onError:" + ijkRadioMediaStreamer + "<>" + what + "<>" + extra);
    }

    @Override
    public void setAudioCaptureState(boolean isOpen) {
        Flow.getInstance().logNormal(this.getClass(), "setAudioCaptureState:" + isOpen);
        // Does nothing outside AUDIO mode or once release has nulled the publisher. The flag
        // chooses between the publisher's pausePipeline and resumePipeline.
        if (inputType == TypeConstant.InputType.AUDIO) {
            if (publisher == null) {
                return;
            }
            if (isOpen) {
                publisher.pausePipeline();
            } else {
                publisher.resumePipeline();
            }
        }
    }

    @Override
    public long getSeiTs() {

        // Only an IBasePusher has an SEI timestamp; otherwise 0.
        if (pusher != null && pusher instanceof IBasePusher) {
            return ((IBasePusher) pusher).getSeiTs();
        }

        return 0;
    }

    /**
     * Set true inside the UI-thread runnable in play and false in stopPlay. isPlaying returns it,
     * so it can still read false just after play returns.
     */
    private boolean watchingFullTime = false;
    private WatchPlayer watchPlayer;
    /**
     * Type used when checkFullTimeRoom has to create a pusher lazily. createFullTimeRoom
     * overwrites it before checking.
     */
    private TypeConstant.PusherType pusherType = TypeConstant.PusherType.AGORA;

    @Override
    public void switchNormalMode() {
        Flow.getInstance().logNormal(this.getClass(), "switchNormalMode");
        // Both calls land in empty overrides (setViewShowMode and setWindowPosition), so only the
        // log has an effect.
        setViewShowMode(1);
        setWindowPosition(0, ConnectUtil.getFullWindowPosition());
    }

    @Override
    public void setWindowPosition(long uid, WindowRatioPosition pos) {

    }

    @Override
    public void setLinkWindow(long uid, int visible, int x, int y) {

    }

    @Override
    public void setLinkVisible(long uid, boolean visible) {

    }

    @Override
    public void setZoomLevel(int level) {

    }

    @Override
    public void setRole(int role) {

    }

    @Override
    public void removeLinkUser(long uid) {

    }

    @Override
    public void setFriendshipMode(boolean isFriendShip) {

    }

    @Override
    public void setContributionListener(ContributionListener listener) {

    }

    @Override
    public void setFriendshipModePara(boolean canMsg) {

    }

    @Override
    public int getCameraPos() {
        // Fixed results for camera, zoom and time queries; this view holds none of that state.
        return 0;
    }

    @Override
    public void setMcaSwitch(String mcaSwitchPu) {

    }

    @Override
    public void addSticker(Sticker sticker) {

    }

    @Override
    public boolean isCameraOpened() {
        return false;
    }

    @Override
    public void switchAudioMode() {
        Flow.getInstance().logNormal(this.getClass(), "switchAudioMode:");
        // Like switchNormalMode, both calls reach empty overrides.
        setViewShowMode(2);
        setWindowPosition(0, new WindowRatioPosition(0.0f, 0.0f, 0.0f, 0.0f));
    }

    /**
     * Guard for the full-time-room methods. In AUDIO mode it throws RuntimeException when the
     * publisher is null, when the publisher is not connected, or when the pusher (created on
     * demand from pusherType if still null) is not an IFullTimePusher. Outside AUDIO mode it does
     * nothing.
     */
    private void checkFullTimeRoom() {
        if (inputType == TypeConstant.InputType.AUDIO) {
            if (publisher == null) {
                throw new RuntimeException("Publisher is null");
            }
            if (!publisher.isConnected()) {
                throw new RuntimeException("current is not full day room");
            }
            if (pusher == null) {
                createPusher2(pusherType);
            }
            if (!(pusher instanceof IFullTimePusher)) {
                throw new RuntimeException("current is not FullTimePusher");
            }
        }
    }

    @Override
    public void setFullTimeFlowListener(IFullTimeFlowListener listener) {
        Flow.getInstance().logFlow(this.getClass(), "setFullTimeFlowListener->" + listener);
        // After the check passes, the cast below cannot fail in AUDIO mode.
        checkFullTimeRoom();
        if (inputType == TypeConstant.InputType.AUDIO) {
            ((IFullTimePusher) pusher).setFlowListener(listener);
        }
    }

    @Override
    public void createFullTimeRoom(TypeConstant.PusherType pusherType) {
        Flow.getInstance().logFlow(this.getClass(), "createFullTimeRoom->pusherType:" + pusherType);
        // Stored before the check so that a pusher created lazily inside checkFullTimeRoom has the
        // requested type.
        this.pusherType = pusherType;
        checkFullTimeRoom();
        if (inputType == TypeConstant.InputType.AUDIO) {
            ((IFullTimePusher) pusher).setPusherType(pusherType);
        }
    }

    @Override
    public void destroyFullTimeRoom() {
        Flow.getInstance().logFlow(this.getClass(), "destroyFullTimeRoom");
        // No checkFullTimeRoom runs here, so the caller must ensure the pusher is an
        // IFullTimePusher. A null pusher throws NullPointerException, and another type throws
        // ClassCastException.
        if (inputType == TypeConstant.InputType.AUDIO) {
            ((IFullTimePusher) pusher).startPush4();
        }
    }

    @Override
    public void play(final LivePlayerInfo playerInfo, PhoneLivePlayerController playerController, int playerType, ILivePlayer.OnAudioVolumeChangeListener listener, IPlayer.JsonDateCallback callback) {
        Flow.getInstance().logFlow(this.getClass(), "watchFullTimeRoom->playerInfo:" + playerInfo + ",playerController" + playerController + ",callback" + callback);

        // A null playerInfo fails here, before any existing player is stopped.
        Preconditions.checkNotNull(playerInfo, "playerInfo == null");
        Flow.getInstance().logFlow(this.getClass(), "start stopPlay" + PelrovelKit.getStackTraceInfo());
        // The old player is stopped on the calling thread right away, while the new one is built
        // later on the UI thread.
        if (watchPlayer != null) {
            watchPlayer.stopPlay();
            watchPlayer = null;
        }
        Flow.getInstance().logFlow(this.getClass(), "end stopPlay");
        // The parameters are copied into finals so the anonymous Runnable can capture them.
        final PhoneLivePlayerController fplayerController = playerController;
        final int fplayerType = playerType;
        final ILivePlayer.OnAudioVolumeChangeListener flistener = listener;
        final IPlayer.JsonDateCallback fcallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchingFullTime = true;
                Flow.getInstance().logFlow(RadioPipelinePhoneLivePublishView.this.getClass(), "start startPlay");
                // Order inside the runnable: create the player, prepare it with the room id and
                // player type, attach the callbacks, then start playback with the full info.
                watchPlayer = new WatchPlayer(activity, fplayerController);
                watchPlayer.play(playerInfo.roomId, fplayerType);
                watchPlayer.setJsonDataCallback(fcallback);
                watchPlayer.setVolumeChangeListener(flistener);
                watchPlayer.startPlay(playerInfo);
                Flow.getInstance().logFlow(RadioPipelinePhoneLivePublishView.this.getClass(), "end startPlay");
            }
        });
    }

    @Override
    public void stopPlay() {
        Flow.getInstance().logFlow(this.getClass(), "masterOnlineRoom");
        Flow.getInstance().logFlow(this.getClass(), "start stopPlay");
        // The player is stopped and the flag cleared before checkFullTimeRoom. If the check
        // throws, playback is already stopped but the pusher has not received stopPush2.
        if (watchPlayer != null) {
            watchPlayer.stopPlay();
            watchPlayer = null;
        }
        Flow.getInstance().logFlow(this.getClass(), "end stopPlay");
        watchingFullTime = false;
        checkFullTimeRoom();
        if (inputType == TypeConstant.InputType.AUDIO) {
            ((IFullTimePusher) pusher).stopPush2();
        }
    }

    @Override
    public void setDisplayMode(int qualityLevel) {
        Flow.getInstance().logFlow(this.getClass(), "masterOfflineRoom:force:" + qualityLevel);
        // Like destroyFullTimeRoom, there is no check first, so the pusher must already be an
        // IFullTimePusher.
        if (inputType == TypeConstant.InputType.AUDIO) {
            ((IFullTimePusher) pusher).setQualityLevel(qualityLevel);
        }
    }

    @Override
    public boolean isPlaying() {
        return watchingFullTime;
    }

    @Override
    public void release7() {
        Flow.getInstance().logFlow(this.getClass(), "initFullTimeRoom");
        // Sequence: verify the full-time room, make sure an input exists with the stored settings
        // applied, start pushing with it bound, then release the input and clear the field.
        checkFullTimeRoom();
        if (!isAudioInputReady(radioInput, inputType)) {
            swtichAudioInput();
        }
        startPush();
        // Once this has run, the audio controls see no ready input until createInput2 or
        // setIsVoiceLive creates a new one.
        if (radioInput != null) {
            radioInput.release();
            radioInput = null;
        }
    }

    @Override
    public int getCurrentZoomLevel() {
        return 0;
    }

    @Override
    public int getMaxZoomLevel() {
        return 0;
    }

    @Override
    public long getTimeDistance() {
        return 0;
    }

    @Override
    public void setAudioEffectModel(MaskModel maskModel) {

    }

    @Override
    public void setOnFrameAvailabelCallback(AudioInput.OnAudioFrameAvailabel onFrameAvailabelCallback) {

    }

    @Override
    public void setOnWelnotecDetect(ICameraInput.OnWelnotecDetectInfoListener listener) {

    }

    @Override
    public void enterLandspaceMode() {

    }

    @Override
    public void setVBitrateByHelper(int rate) {

    }

    @Override
    public void setPublishMergeChangeListener(PublishChangeListener listener) {

    }

    @Override
    public void setSwitchCameraCallback(SwitchCameraCallback switchCameraCallback) {

    }

    @Override
    public void setCameraPos(int cameraPos) {

    }

    @Override
    public void setViewShowMode(int viewShowMode) {

    }

    @Override
    public void setOnVideoViewLayoutChangeListener(CameraViewLayout.OnVideoViewLayoutChangeListener onVideoViewLayoutChangeListener) {

    }

    @Override
    public void setLinkEnabled(boolean enabled) {

    }

    @Override
    public void resumePreview() {
    }

    @Override
    public void setPreviewSizeSetListener(PreviewSizeSetListener listener) {

    }

    @Override
    public void setMultiPublishListener(MultiPublishListener listener) {

    }

    @Override
    public void setPublishBackground(Bitmap background) {

    }

    @Override
    public int getEncodeWidth() {
        // Fixed sizes: encode size reads 0 and video size reads -1.
        return 0;
    }

    @Override
    public int getEncodeHeight() {
        return 0;
    }

    @Override
    public void setPreviewVisible(boolean visible) {

    }

    @Override
    public void showPreview() {
    }

    @Override
    public void pausePreview() {

    }

    @Override
    public void hidePreview() {

    }

    @Override
    public int getVideoWidth() {
        return -1;
    }

    @Override
    public int getVideoHeight() {
        return -1;
    }

    @Override
    public ijkMediaStreamer getStreamer() {
        // No ijkMediaStreamer is exposed by this view; callers receive null.
        return null;
    }

    @Override
    public void stopPreview() {

    }

    @Override
    public void setResourceType(int resType) {

    }

    @Override
    public void setLinkMode(int mode) {

    }

    @Override
    public void setPublishMode(int mode) {

    }

}
