package com.talvetra.pelrovel.media.ext.input.audio;

import com.talvetra.pelrovel.media.ext.input.base.IInput;
import com.talvetra.pelrovel.media.ext.pipeline.PipelineListener;

/**
 * The audio input: surround music, mic and music volumes and sound effects.
 */
public interface IAudioInput extends IInput {

    void setMusicStateListener(PipelineListener.OnMusicStateChangedListener listener);

    void pauseMusic();

    void resumeMusic();

    void seekTo(long position);

    void setMusicVolume(float volume);

    float getMusicVolume();

    void resumeIfPlaying();

    void startMusic(String path);

    void stopMusic();

    long getMusicPosition();

    long getMusicDuration();

    float getMicVolume();

    void setMicVolume(float volume);

    void enableEffect(int level);

    void enableReverb(int level);

    void enableVoiceChange(int level);

    void reset();

    void setEffectParam(int type, int index, float value);

    void onStart();

    void onStop();

    /**
     * Music that was playing is started again.
     */
    default void resume() {
        resumeIfPlaying();
    }

    default void pause() {
        onStop();
    }

    default void setOnMusicStateChangedListener(PipelineListener.OnMusicStateChangedListener listener) {
        setMusicStateListener(listener);
    }

    default void startSurroundMusic(String path) {
        startMusic(path);
    }

    default void stopSurroundMusic() {
        stopMusic();
    }

    default void pauseSurroundMusic() {
        pauseMusic();
    }

    default void resumeSurroundMusic() {
        resumeMusic();
    }

    default void seekToSurroundMusic(long position) {
        seekTo(position);
    }

    default long getSurroundMusicPos() {
        return getMusicPosition();
    }

    default long getSurroundMusicDuration() {
        return getMusicDuration();
    }

    /**
     * The master level is the mic, the slave level the music.
     */
    default float getMasterAudioLevel() {
        return getMicVolume();
    }

    default void setMasterAudioLevel(float level) {
        setMicVolume(level);
    }

    default float getSlaveAudioLevel() {
        return getMusicVolume();
    }

    default void setSlaveAudioLevel(float level) {
        setMusicVolume(level);
    }

    default void resetAudioLevel() {
        reset();
    }

    default void setTonesStrength(int level) {
        enableEffect(level);
    }

    default void setTimbreStrength(int level) {
        enableVoiceChange(level);
    }

    default void setAudioChange(int level) {
        enableReverb(level);
    }

    default void setAudioEffect(int type, int index, float value) {
        setEffectParam(type, index, value);
    }

    default void clearAudioEffect() {
        reset();
    }
}
