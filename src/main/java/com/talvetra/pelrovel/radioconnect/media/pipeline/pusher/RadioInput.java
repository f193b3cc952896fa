/*
 * Routes music, microphone and mute controls to one audio sink: the attached pusher's pipeline
 * when a pusher with a pipeline is attached, otherwise the surround music taken from the
 * RadioPipeline at construction. Each music and mic volume control resolves the sink anew through
 * getSurroundMusic, and does nothing or returns a default when it is null. The path and playing
 * flag kept by playMusic, pauseMusic, resumeMusic and stopMusic let replayMusic reload the last
 * track. Attaching or detaching a pusher re-registers the status listener on the newly resolved
 * sink, so state codes keep reaching the listener given to setOnMusicStateChangedListener.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.pusher;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IPusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IRadioInput;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.PipelineListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.sdk.R;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class RadioInput implements IRadioInput {
    private Activity activity;
    private RadioPipeline pipeline;
    /**
     * Taken from the RadioPipeline at construction and used whenever no pusher pipeline is
     * available; muteLocalAudioStream falls back to it directly.
     */
    private ISurroundMusicExt surroundMusic;

    private PipelineListener.OnMusicStateChangedListener musicStateListener;

    /**
     * Set by playMusic and resumeMusic, cleared by pauseMusic and stopMusic; replayMusic reloads
     * only while it is true.
     */
    private boolean musicPlaying;
    /**
     * Last path passed to playMusic, cleared by stopMusic; replayMusic does nothing while it is
     * null or empty.
     */
    private String musicPath;
    /**
     * Set by attachPusher and detachPusher; while non-null, its pipeline, when present, takes over
     * every call routed through getSurroundMusic.
     */
    private IPusher pusher;

    public RadioInput(Activity activity, RadioPipeline pipeline) {
        this.activity = activity;
        this.pipeline = pipeline;
        initAudio();
    }

    private void initAudio() {
        // Dereferenced at once below, so the pipeline must return a non-null surround music here.
        surroundMusic = pipeline.getSurroundMusic();

        // Registers a wrapper listener whose callbacks do nothing and whose getAudioState always
        // reports 0.
        surroundMusic.setPushFilterAudioWrapperListener(new ExtAudioWrapper.PushFilterAudioWrapperListener() {

            @Override
            public void onAudioStarted() {

            }

            @Override
            public void onAudioError(String str) {


            }

            @Override
            public void onAudioStateChanged(boolean b) {

            }

            @Override
            public int getAudioState() {

                return 0;
            }

        });
        // Runs after surroundMusic is set, because with no pusher yet getSurroundMusic resolves to
        // that field.
        attachMusicListener();
    }

    private void attachMusicListener() {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (surroundMusic != null) {
            // Only the extra code reaches the listener; the source object and extraInfo are
            // dropped. The listener field is read at callback time, so a listener set later still
            // receives calls.
            surroundMusic.setStatusListener(new AudioInput.OnSurroundMusicStatusListener() {
                @Override
                public void onSurroundMusicStatus(Object o, int extra, int extraInfo) {
                    if (musicStateListener != null) {
                        musicStateListener.onMusicStateChanged(extra);
                    }
                }
            });
        }
    }

    /**
     * Prefers the attached pusher's pipeline, which is itself an ISurroundMusic, and falls back to
     * surroundMusic when there is no pusher or its pipeline is null, so the result is null only if
     * that field is.
     */
    protected ISurroundMusic getSurroundMusic() {
        if (hasPusher()) {
            IPusherPipeline roompipe = pusher.getPusherPipeline();
            if (roompipe != null) {
                return roompipe;
            }
            return surroundMusic;
        } else {
            return surroundMusic;
        }
    }

    @Override
    public void setOnMusicStateChangedListener(PipelineListener.OnMusicStateChangedListener onMusicStateChangedListener) {
        this.musicStateListener = onMusicStateChangedListener;
    }

    @Override
    public void playMusic(String path) {
        ISurroundMusic surroundMusic = getSurroundMusic();

        // With no sink nothing is recorded, so replayMusic will not pick up a path that never
        // loaded.
        if (null != surroundMusic) {
            musicPath = path;
            musicPlaying = true;
            surroundMusic.load(path);
        }
    }

    @Override
    public void replayMusic() {
        // Example: playMusic("a") then pauseMusic keeps the path but clears the flag, so
        // replayMusic loads nothing until resumeMusic sets the flag again.
        if (!TextUtils.isEmpty(musicPath)) {
            if (musicPlaying) {
                playMusic(musicPath);
            }
        }
    }

    @Override
    public void pauseMusic() {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            musicPlaying = false;
            surroundMusic.pause();
        }
    }

    @Override
    public void resumeMusic() {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            musicPlaying = true;
            surroundMusic.resume();
        }
    }

    @Override
    public void setMusicPosition(long positionMs) {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.setPositionMs(positionMs);
        }
    }

    @Override
    public void setMusicVolume(float volume) {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.setVolume(volume);
        }
    }

    @Override
    public float getMusicVolume() {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            return surroundMusic.getVolume();
        }
        // With no sink the reported music volume is 0.5, not 0; getMicVolume does the same.
        return 0.5f;
    }

    @Override
    public void stopMusic() {
        // Clearing path and flag here makes a later replayMusic do nothing until playMusic runs
        // again.
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            musicPath = null;
            musicPlaying = false;
            surroundMusic.play();
        }
    }

    @Override
    public long getMusicDuration() {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            return surroundMusic.getDurationMs();
        }
        return 0;
    }

    @Override
    public long getMusicPosition() {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            return surroundMusic.getPositionMs();
        }
        return 0;
    }

    @Override
    public float getMicVolume() {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            return surroundMusic.getMicVolume();
        }
        return 0.5f;
    }

    @Override
    public void setMicVolume(float v) {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.setMicVolume(v);
        }
    }

    @Override
    public void setMusicLooping(int channelIndex) {
        // The same int is both the channel passed on and the flag: 0 sends (0, false), and any
        // other value n sends (n, true). setChannelMute and setChannelSolo follow the same rule.
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.setLooping(channelIndex, channelIndex != 0);
        }
    }

    @Override
    public void setChannelMute(int channelIndex) {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.setChannelMute(channelIndex, channelIndex != 0);
        }
    }

    @Override
    public void setChannelSolo(int channelIndex) {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.setChannelSolo(channelIndex, channelIndex != 0);
        }
    }

    @Override
    public void stopSurroundMusic() {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.stop();
        }
    }

    @Override
    public void seekTo(int channelIndex, int duration, float v) {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.seekTo(channelIndex, duration, v);
        }
    }

    @Override
    public void setMusicEnabled(boolean b) {
        ISurroundMusic surroundMusic = getSurroundMusic();
        if (null != surroundMusic) {
            surroundMusic.setEnabled(b);
        }
    }

    @Override
    public void muteLocalAudioStream(boolean b) {
        Flow.getInstance().logNormal(getClass(), "\u4f7f\u7528muteLocalAudioStream\uff1a" + b);
        // Goes to the pusher pipeline's local stream mute when a pusher with a pipeline is
        // attached, otherwise to setMute on surroundMusic; with neither, it only logs.
        if (pusher != null && pusher.getPusherPipeline() != null) {
            IPusherPipeline roompipe = pusher.getPusherPipeline();
            Flow.getInstance().logNormal(getClass(), "\u4f7f\u7528IPusherPipeline\uff1a" + roompipe);
            roompipe.muteLocalAudioStream(b);
        } else if (surroundMusic != null) {
            Flow.getInstance().logNormal(getClass(), "\u4f7f\u7528ISurroundMusic\uff1a");
            surroundMusic.setMute(b);
        }

    }

    @Override
    public void setLinkMicAudioEnabled(boolean b) {
        if (pusher != null && pusher.getPusherPipeline() != null) {
            IPusherPipeline roompipe = pusher.getPusherPipeline();
            Flow.getInstance().logNormal(getClass(), "\u4f7f\u7528IPusherPipeline\uff1a" + roompipe);
            // Link-mic audio is switched only when the pusher pipeline is an
            // ILinkMicPusherPipeline; otherwise the call only logs.
            if (roompipe instanceof ILinkMicPusherPipeline) {
                ((ILinkMicPusherPipeline) roompipe).setLinkMicAudioEnabled(b);
            }
        }
    }

    @Override
    public void setLinkMicMode(int i) {
        if (pusher != null && pusher.getPusherPipeline() != null) {
            IPusherPipeline roompipe = pusher.getPusherPipeline();
            Flow.getInstance().logNormal(getClass(), "\u4f7f\u7528IPusherPipeline\uff1a" + roompipe);
            // Same type check as setLinkMicAudioEnabled, though the call itself goes through the
            // IPusherPipeline type.
            if (roompipe instanceof ILinkMicPusherPipeline) {
                roompipe.setLinkMicMode(i);
            }
        }

    }

    protected boolean hasPusher() {
        return pusher != null;
    }

    @Override
    public void attachPusher(IPusher pusher) {
        // Stored first, so the listener attach below and later calls resolve to this pusher's
        // pipeline.
        this.pusher = pusher;
        // Restores a fixed image input decoded from a drawable bundled with the app, using the
        // activity's resources.
        pipeline.restoreImageInput(BitmapFactory.decodeResource(activity.getResources(), R.drawable.hani_audio_mode_352_640), activity);
        attachMusicListener();
    }

    @Override
    public void detachPusher(IPusher pusher) {
        // The helper is notified and music stopped before the pusher field changes, so stopMusic
        // still reaches the outgoing pusher's pipeline.
        LiveMusicManager.getInstance().getMusicPlayHelper().onPublishStoped();
        stopMusic();
        this.pusher = pusher;
        // Re-registers the status listener on whatever sink getSurroundMusic now resolves to.
        attachMusicListener();
    }

    @Override
    public void release() {
        stopMusic();

        LiveMusicManager.getInstance().getMusicPlayHelper().onPublishStoped();

        pipeline.release();
    }
}
