package com.dorviria.piplinemomoext.input.audio;

import com.dorviria.pipline.input.audio.AudioInput;
import com.talvetra.baseutil.SavedFrames;

import java.io.File;

/**
 * Stand-in for the media engine's audio wrapper (microphone capture mixed with background music).
 * No audio is captured or played: it keeps the settings and the play state, and reports the music
 * state changes to the status listener and the audio wrapper listener.
 */
public class ExtAudioWrapper implements AudioInput, ISurroundMusicExt {

    /**
     * Told of the wrapper's audio state. The short names are the same callbacks as the long ones.
     */
    public interface PushFilterAudioWrapperListener {
        default void a() {
            onAudioStarted();
        }

        default void a(String path) {
            onAudioError(path);
        }

        default void a(boolean on) {
            onAudioStateChanged(on);
        }

        default int b() {
            return getAudioState();
        }

        default void onAudioStarted() {
            onStopSurroundMusic();
        }

        default void onStopSurroundMusic() {
            onReset();
        }

        default void onReset() {
        }

        default void onAudioError(String path) {
            onStartSurroundMusic(path);
        }

        default void onStartSurroundMusic(String path) {
            onMusicPathChanged(path);
        }

        default void onMusicPathChanged(String path) {
        }

        default void onAudioStateChanged(boolean on) {
            onSurroundMusicStateChanged(on);
        }

        default void onSurroundMusicStateChanged(boolean on) {
            onHeadsetStatusChanged(on);
        }

        default void onHeadsetStatusChanged(boolean plugged) {
        }

        default int getAudioState() {
            return getSurroundMusicType();
        }

        default int getSurroundMusicType() {
            return getPushFilterType();
        }

        default int getPushFilterType() {
            return 0;
        }
    }

    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;

    private PushFilterAudioWrapperListener wrapperListener;
    private OnSurroundMusicStatusListener statusListener;
    private OnAudioFrameAvailabel frameListener;
    private OnWiredHeadsetStatusListener headsetListener;
    private String path;
    private boolean playing;
    private boolean enabled = true;
    private boolean muted;
    private boolean localMuted;
    private boolean headsetOn;
    private float volume = 1f;
    private float micVolume = 1f;
    private long positionMs;
    private int pushFilterType;
    private int frameSize;
    private int sampleRate;
    private int channels;
    private int audioSource;

    public void configureAudio(int frameSize, int sampleRate, int channels, String tag) {
        this.frameSize = frameSize;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void reset(int frameSize, int sampleRate, int channels, String tag) {
        configureAudio(frameSize, sampleRate, channels, tag);
        if (wrapperListener != null) {
            wrapperListener.a();
        }
    }

    /** Mixes the music into the captured frames; without an engine the frames pass unchanged. */
    public SavedFrames processFrame(SavedFrames frames) {
        if (frameListener != null) {
            return frameListener.onAudioFrameAvailable(frames);
        }
        return frames;
    }

    public void setPushFilterType(int type) {
        pushFilterType = type;
    }

    public boolean isHeadsetOn() {
        return headsetOn;
    }

    public OnSurroundMusicStatusListener getSurroundMusicStatusListener() {
        return statusListener;
    }

    @Override
    public void onStartRecord() {
    }

    @Override
    public void restoreAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    @Override
    public void setAudioWrapperListener(PushFilterAudioWrapperListener listener) {
        wrapperListener = listener;
    }

    @Override
    public void setLocalAudioMuted(boolean muted) {
        localMuted = muted;
    }

    @Override
    public void setMute(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void setWrapperEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void play() {
        if (path == null || !enabled) {
            return;
        }
        playing = true;
        notifyStatus(STATUS_PLAYING);
    }

    @Override
    public void seekTo(int start, int end, float value) {
        positionMs = start;
    }

    @Override
    public boolean load(String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        this.path = path;
        positionMs = 0;
        if (wrapperListener != null) {
            wrapperListener.a(path);
        }
        return true;
    }

    @Override
    public void pause() {
        if (playing) {
            playing = false;
            notifyStatus(STATUS_PAUSED);
        }
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void setRange(int start, int end) {
        positionMs = start;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void stop() {
        if (playing) {
            playing = false;
            notifyStatus(STATUS_STOPPED);
        }
        positionMs = 0;
    }

    @Override
    public void release() {
        stop();
        path = null;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setMicVolume(float volume) {
        micVolume = volume;
    }

    @Override
    public float getMicVolume() {
        return micVolume;
    }

    @Override
    public void setLooping(int index, boolean enabled) {
    }

    @Override
    public void setAudioFrameListener(OnAudioFrameAvailabel listener) {
        frameListener = listener;
    }

    @Override
    public void setStatusListener(OnSurroundMusicStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public OnSurroundMusicStatusListener getStatusListener() {
        return statusListener;
    }

    @Override
    public void setHeadsetListener(OnWiredHeadsetStatusListener listener) {
        headsetListener = listener;
    }

    @Override
    public void setPositionMs(long positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public long getPositionMs() {
        return positionMs;
    }

    @Override
    public long getDurationMs() {
        return 0;
    }

    @Override
    public void setChannelMute(int index, boolean enabled) {
    }

    @Override
    public void setChannelSolo(int index, boolean enabled) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void notifyStatus(int status) {
        if (statusListener != null) {
            statusListener.onStatusChanged(this, status, 0);
        }
        if (wrapperListener != null) {
            wrapperListener.a(status == STATUS_PLAYING);
        }
    }
}
