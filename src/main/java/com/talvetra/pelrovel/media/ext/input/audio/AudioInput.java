/*
 * Audio-only input that routes music playback, volume, mic and channel controls to whichever
 * ISurroundMusic getMusicTarget picks: the bound pusher's pipeline or the pipeline's surround
 * music. It remembers the last loaded path and a playing flag so resumeIfPlaying can reload the
 * track later. It forwards status changes to a single music listener. Whenever the pusher is
 * attached or replaced it re-registers the status listener, because the target object can change
 * with the pusher.
 */
package com.talvetra.pelrovel.media.ext.input.audio;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.media.ext.input.base.BaseInput;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.pipeline.PipelineListener;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.sdk.R;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;

public class AudioInput extends BaseInput implements IAudioInput {
    private String musicPath;
    private PipelineListener.OnMusicStateChangedListener musicListener;
    /**
     * Field initializers run after the BaseInput constructor has already called init, so any value
     * init put in this field would be reset to false. musicPath and musicListener have no
     * initializer and keep whatever init sets.
     */
    private boolean playing = false;

    public AudioInput(Activity activity, Pipeline pipeline) {
        super(activity, pipeline);
    }

    @Override
    protected void init() {
        // super.init must run first, because it fills surroundMusic, which the wrapper listener is
        // set on below.
        super.init();

        surroundMusic.setAudioWrapperListener(new ExtAudioWrapper.PushFilterAudioWrapperListener() {
            @Override
            public void onStartSurroundMusic(String s) {
                Flow.getInstance().logNormal(getClass(), "OnStartSurroundMusic");
            }

            @Override
            public void onStopSurroundMusic() {
                Flow.getInstance().logNormal(getClass(), "OnStopSurroundMusic");
            }

            @Override
            public void onSurroundMusicStateChanged(boolean b) {

            }

            @Override
            public int getSurroundMusicType() {
                return 0;
            }

        });

        registerStatusListener();
    }

    private void registerStatusListener() {
        // The listener is set on the target current at call time, which is why attachPusher and
        // replacePusher call this again.
        getMusicTarget().setStatusListener(new com.dorviria.pipline.input.audio.AudioInput.OnSurroundMusicStatusListener() {
            @Override
            public void onStatusChanged(Object o, int i, int i1) {
                if (musicListener != null) {
                    // Only the second callback argument reaches the listener; the source object
                    // and the third argument are ignored.
                    musicListener.onStateChanged(i);
                }
            }
        });
    }

    @Override
    public void setMusicStateListener(PipelineListener.OnMusicStateChangedListener listener) {
        Flow.getInstance().logNormal(getClass(), "setOnMusicStateChangedListener:" + listener);

        musicListener = listener;
    }

    @Override
    public TypeConstant.InputType getInputType() {
        return TypeConstant.InputType.AUDIO;
    }

    @Override
    public void pauseMusic() {
        ISurroundMusic musicTarget = getMusicTarget();
        if (musicTarget != null) {
            playing = false;
            musicTarget.pause();
        }
    }

    @Override
    public void resumeMusic() {
        ISurroundMusic musicTarget = getMusicTarget();
        if (musicTarget != null) {
            playing = true;
            musicTarget.resume();
        }
    }

    @Override
    public void seekTo(long payload) {
        ISurroundMusic musicTarget = getMusicTarget();
        if (musicTarget != null) {
            musicTarget.setPositionMs(payload);
        }
    }

    @Override
    public void setMusicVolume(float payload) {
        ISurroundMusic musicTarget = getMusicTarget();
        if (musicTarget != null) {
            musicTarget.setVolume(payload);
        }
    }

    @Override
    public float getMusicVolume() {
        ISurroundMusic musicTarget = getMusicTarget();
        // Without a target the getters report defaults: 0.5 for volumes and 0 for position and
        // duration.
        return musicTarget != null ? musicTarget.getVolume() : 0.5f;
    }

    @Override
    public void resumeIfPlaying() {
        // This reloads from the stored path through startMusic rather than resuming in place.
        // After stopMusic or pauseMusic it does nothing, because playing is false.
        if (musicPath != null && playing) {
            startMusic(musicPath);
        }
    }

    @Override
    public void startMusic(String payload) {
        ISurroundMusic musicTarget = getMusicTarget();
        Flow.getInstance().logNormal(getClass(), "startSurroundMusic->" + pusher + "<>" + surroundMusic + "<>" + musicTarget + "<>" + payload);

        if (musicTarget != null) {
            // The path and playing flag change only when a target exists, so a call without one
            // leaves the earlier state intact.
            this.musicPath = payload;
            playing = true;
            musicTarget.load(payload);
        }
    }

    @Override
    public void stopMusic() {
        ISurroundMusic musicTarget = getMusicTarget();
        Flow.getInstance().logNormal(getClass(), "stopSurroundMusic->" + pusher + "<>" + musicTarget);
        if (musicTarget != null) {
            // Clearing the path and the flag keeps resumeIfPlaying from restarting this track.
            musicPath = null;
            playing = false;
            musicTarget.play();
        }
    }

    @Override
    public long getMusicPosition() {
        ISurroundMusic musicTarget = getMusicTarget();

        return musicTarget != null ? musicTarget.getPositionMs() : 0;
    }

    @Override
    public long getMusicDuration() {
        ISurroundMusic musicTarget = getMusicTarget();

        return musicTarget != null ? musicTarget.getDurationMs() : 0;
    }

    @Override
    public float getMicVolume() {
        ISurroundMusic musicTarget = getMusicTarget();

        return musicTarget != null ? musicTarget.getMicVolume() : 0.5f;
    }

    @Override
    public void setMicVolume(float payload) {
        ISurroundMusic musicTarget = getMusicTarget();

        if (musicTarget != null) {
            musicTarget.setMicVolume(payload);
        }
    }

    @Override
    public void enableEffect(int payload) {
        ISurroundMusic musicTarget = getMusicTarget();

        if (musicTarget != null) {
            // The payload goes in both as the first argument and, compared with zero, as the flag:
            // 0 gives (0, false) and 3 gives (3, true). enableReverb and enableVoiceChange below
            // follow the same pattern.
            musicTarget.setLooping(payload, payload != 0);
        }
    }

    @Override
    public void enableReverb(int payload) {
        ISurroundMusic musicTarget = getMusicTarget();

        if (musicTarget != null) {
            musicTarget.setChannelMute(payload, payload != 0);
        }
    }

    @Override
    public void enableVoiceChange(int payload) {
        ISurroundMusic musicTarget = getMusicTarget();

        if (musicTarget != null) {
            musicTarget.setChannelSolo(payload, payload != 0);
        }
    }

    @Override
    public void reset() {
        ISurroundMusic musicTarget = getMusicTarget();

        if (musicTarget != null) {
            musicTarget.stop();
        }
    }

    @Override
    public void setEffectParam(int i, int j, float f) {
        ISurroundMusic musicTarget = getMusicTarget();

        if (musicTarget != null) {
            musicTarget.seekTo(i, j, f);
        }
    }

    @Override
    public void attachPusher(IPusher pusher) {
        super.attachPusher(pusher);

        // Attaching a pusher decodes a fixed drawable into a bitmap and hands it to the pipeline
        // as its image input, then re-registers status on the new target.
        pipeline.restoreImageInput(BitmapFactory.decodeResource(activity.getResources(), R.drawable.hani_audio_mode_352_640), activity);

        registerStatusListener();
    }

    @Override
    public void replacePusher(IPusher pusher) {
        Flow.getInstance().logNormal(getClass(), "replacePusher->旧：" + this.pusher + "，新：" + pusher);
        // These steps run while this.pusher is still the old one, so stopMusic stops music on the
        // old target before super switches to the new pusher.
        LiveMusicManager.getInstance().getMusicPlayHelper().onPublishStoped();
        stopMusic();

        super.replacePusher(pusher);
        registerStatusListener();
    }

    @Override
    public void release() {
        Flow.getInstance().logNormal(getClass(), "释放AudioInput->" + pusher);

        // Music is stopped before super.release destroys surroundMusic, which can be the target
        // that stopMusic uses.
        stopMusic();
        LiveMusicManager.getInstance().getMusicPlayHelper().onPublishStoped();
        super.release();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
