/*
 * Declares the base contract for an encoding and pushing stage: server URL, lifecycle (start,
 * stop, pause, resume, reset), encoder settings such as bitrates, GOP, frame rate and sample rate,
 * audio processing switches, SEI text and logging callbacks. It extends ISurroundMusic, so every
 * pusher also carries that interface's members. The default methods hold no logic of their own.
 * Each forwards to one named method, giving short aliases such as k for start and m for stop, and
 * several names reach the same setter.
 */
package com.dorviria.pub.momoInterface.pusher;

import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.dorviria.pipline.MomoInterface.IReconnectFilter;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;

public interface IPusherPipeline extends ISurroundMusic {
    void setServerUrl(String url);
    void setDebugTag(String tag);
    void start();
    void stop();
    void resetPipeline();

    MomoCodec.MomoCodecState getState();

    IAudioCodecInput getAudioInput();

    void setHardwareEncode(boolean enabled);

    void setAudioEnabled(boolean enabled);
    void setPreviewEnabled(boolean enabled);
    void setAudioHandler(MRtcAudioHandler quickTestModeAudioHandler,
                         int sampleRate, int numberChannels);

    void setReconnectStatusListener(IReconnectFilter.OnReconnectStatusListener listener);

    void setRecordParameters(MRRecordParameters parameters);

    void setMirror(boolean enabled);

    void setVideoBitrate(int bitrate);
    void setAudioBitrate(int bitrate);
    void setGopLength(int gop);
    void setFrameRate(int frameRate);
    void setSampleRate(int sampleRate);
    void setEncoderType(int type);

    void setRecording(boolean enabled);

    void setLogCallback(MomoPipelineWatcherBase.LogStringCallback callback);

    void setBitrate(long bitrate);

    long getElapsed();

    long getTimestamp();

    /**
     * IMomoPusherPipeline.setTimestamp calls this with timestampEnabled set to true; callers that
     * need the flag false must call this method directly.
     */
    void setTimestampEnabled(long timestampMs, boolean timestampEnabled);

    void setAec(boolean enabled);
    void setEchoCancel(boolean isChecked);
    void setVolumeLevel(int percent);
    void setPlayoutEnabled(long value, boolean playoutEnabled);
    void setChannels(int channel);
    void setNoiseSuppression(boolean enabled);
    void setMute(boolean enabled);
    void pause();
    void resume();

    void setAudioFrameCallback(AudioInput.OnAudioFrameAvailabel callback);
    void enablePipeline(boolean enabled);
    void muteLocalAudioStream(boolean muted);
    void setLinkMicMode(int mode);
    void setLinkMicOption(int option);
    void setTag(String tag);
    void setSei(String sei);
    void setLocalMergeSei(String sei);
    void setRotation(int rotation);
    void setLogInterval(int intervalMs);
    void setLogMode(int mode);
    void setPushTimeMs(long timeMs);
    /** A pusher-specific option. */
    void e(int option);
    /** Asks the pusher to send a key frame. */
    void n();

    /* short names */
    default void a(MRtcAudioHandler handler, int sampleRate, int numberChannels) {
        setAudioHandler(handler, sampleRate, numberChannels);
    }
    default void a(AudioInput.OnAudioFrameAvailabel callback) {
        setAudioFrameCallback(callback);
    }
    default void a(MomoPipelineWatcherBase.LogStringCallback callback) {
        setLogCallback(callback);
    }
    /**
     * setLogStringCallback and a(LogStringCallback) both forward here, so the last callback set
     * through any of the three names is the one passed to setLogCallback.
     */
    default void setLogStringCallback(MomoPipelineWatcherBase.LogStringCallback callback) {
        setLogCallback(callback);
    }
    default void f(int frameRate) {
        setFrameRate(frameRate);
    }
    default void i(String sei) {
        setSei(sei);
    }
    default void j(int rotation) {
        setRotation(rotation);
    }
    /**
     * Arity alone separates the two k methods: k() starts the pipeline, while k(int) sets the log
     * interval in milliseconds.
     */
    default void k() {
        start();
    }
    default void m() {
        stop();
    }
    default void k(int intervalMs) {
        setLogInterval(intervalMs);
    }
    default void l(int mode) {
        setLogMode(mode);
    }
    default void b(long timeMs) {
        setPushTimeMs(timeMs);
    }
    /**
     * s(boolean) and v(boolean) look alike but reach different setters. s goes to
     * muteLocalAudioStream, while v and setMuted both go to setMute.
     */
    default void s(boolean muted) {
        muteLocalAudioStream(muted);
    }
    default void v(boolean muted) {
        setMute(muted);
    }
    default void setMuted(boolean muted) {
        setMute(muted);
    }
    /**
     * s() with no argument returns the codec state and is unrelated to s(boolean).
     */
    default MomoCodec.MomoCodecState s() {
        return getState();
    }
    default long u() {
        return getElapsed();
    }
}
