/*
 * Declares a background music player that loads a file, then plays, pauses, resumes, seeks and
 * stops, and mixes with the microphone through separate music and mic volumes. Per-index looping,
 * mute and solo setters act on individual channels. Listeners receive audio frames, playback
 * status and wired headset changes.
 */
package com.dorviria.pipline.MomoInterface.audio;

import com.dorviria.pipline.input.audio.AudioInput;

public interface ISurroundMusic {
    void play();

    void seekTo(int start, int end, float value);

    boolean load(String path);

    void pause();

    void setRange(int start, int end);

    float getVolume();

    void stop();

    void release();

    void setVolume(float volume);

    void setMicVolume(float volume);

    void setLooping(int index, boolean enabled);

    void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel listener);

    void setStatusListener(AudioInput.OnSurroundMusicStatusListener listener);

    void setPositionMs(long positionMs);

    long getPositionMs();

    long getDurationMs();

    void setChannelMute(int index, boolean enabled);

    void setChannelSolo(int index, boolean enabled);

    void setEnabled(boolean enabled);

    float getMicVolume();

    void setHeadsetListener(AudioInput.OnWiredHeadsetStatusListener listener);

    AudioInput.OnSurroundMusicStatusListener getStatusListener();

    void resume();

    /**
     * Forwards to setStatusListener. Each of the three default methods only forwards to its
     * shorter-named setter, so implementers need not write them.
     */
    default void setOnSurroundMusicStatusListener(AudioInput.OnSurroundMusicStatusListener listener) {
        setStatusListener(listener);
    }

    default void setOnWiredHeadsetStatusListener(AudioInput.OnWiredHeadsetStatusListener listener) {
        setHeadsetListener(listener);
    }

    default void setOnAudioFrameAvailabel(AudioInput.OnAudioFrameAvailabel listener) {
        setAudioFrameListener(listener);
    }
}
