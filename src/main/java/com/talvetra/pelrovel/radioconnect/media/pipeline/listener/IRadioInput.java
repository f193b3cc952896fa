package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * The audio room's capture input: surround music, mic and music volumes, sound effects and the
 * link-mic audio; the publish view's names forward to the input's own.
 */
public interface IRadioInput {

    void setOnMusicStateChangedListener(PipelineListener.OnMusicStateChangedListener listener);

    void playMusic(String path);

    void replayMusic();

    void pauseMusic();

    void resumeMusic();

    void setMusicPosition(long positionMs);

    void setMusicVolume(float volume);

    float getMusicVolume();

    void stopMusic();

    long getMusicDuration();

    long getMusicPosition();

    float getMicVolume();

    void setMicVolume(float volume);

    void setMusicLooping(int channelIndex);

    void setChannelMute(int channelIndex);

    void setChannelSolo(int channelIndex);

    void stopSurroundMusic();

    void seekTo(int channelIndex, int duration, float value);

    void setMusicEnabled(boolean enabled);

    void muteLocalAudioStream(boolean mute);

    void setLinkMicAudioEnabled(boolean enabled);

    void setLinkMicMode(int mode);

    void attachPusher(IPusher pusher);

    void detachPusher(IPusher pusher);

    void release();

    default void bindPusher(IPusher pusher) {
        attachPusher(pusher);
    }

    /**
     * A new pusher took over; the input follows it.
     */
    default void updatePusher(IPusher pusher) {
        attachPusher(pusher);
    }

    default void startSurroundMusic(String path) {
        playMusic(path);
    }

    default void pauseSurroundMusic() {
        pauseMusic();
    }

    default void resumeSurroundMusic() {
        resumeMusic();
    }

    default void seekSurroundMusic(long position) {
        setMusicPosition(position);
    }

    default long getSurroundMusicDuration() {
        return getMusicDuration();
    }

    default long getSurroundMusicPos() {
        return getMusicPosition();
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

    default void muteLocalLinkAudioStream(boolean mute) {
        setLinkMicAudioEnabled(!mute);
    }

    default void setVoicebackwardsEnable(boolean enable) {
        setMusicEnabled(enable);
    }

    default void setPlaybackSignalVolume(int volume) {
        setLinkMicMode(volume);
    }

    default void setTonesStrength(int level) {
        setMusicLooping(level);
    }

    default void setAudioChange(int level) {
        setChannelMute(level);
    }

    default void setTimbreStrength(int level) {
        setChannelSolo(level);
    }

    default void setAudioParam(int type, int index, float value) {
        seekTo(type, index, value);
    }

    /**
     * The input keeps no scene of its own; a new scene's parameters replace the old ones.
     */
    default void resetAudioScene() {
    }
}
