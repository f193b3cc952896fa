package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import com.core.glcore.gl.EGL14Wrapper;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.mediautils.MediaSink;
import com.talvetra.moment.render.ExternTextureInputRender;
import java.util.concurrent.atomic.AtomicBoolean;
import project.android.imageprocessing.filter.BasicFilter;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Stand-in for the video recorder engine's MediaRenderSink (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class MediaRenderSink extends MediaSink {
    public interface OnPlayingPositionListener {
        void onPlayingPosition(long pts);
    }

    public void addAudioProcessor(AudioMixerProcessor p0) {
    }

    public void addAudioProcessor(AudioPitchShiftProcessor p0) {
    }

    public void addAudioProcessor(AudioScaleProcessor p0) {
    }

    public void addAudioProcessor(AudioVolumeControl p0) {
    }

    public void flush() {
    }

    public int getQueuedFrameCount() {
        return 0;
    }

    public void onFrameAvailable(SurfaceTexture p0) {
    }

    public void pause() {
    }

    public void prepare() {
    }

    public void release() {
    }

    public void requestRender() {
    }

    public void resume() {
    }

    public void setAudioBufferInfo(MediaCodec.BufferInfo p0) {
    }

    public void setAudioFormat(MediaFormat p0) {
    }

    public void setAudioProcessors(List<AudioProcessor> p0) {
    }

    public void setAudioPts(long p0) {
    }

    public void setAudioSinkCallback(com.talvetra.moment.recorder.AudioSinkCallback p0) {
    }

    public void setDisplaySurface(Object p0) {
    }

    public void setDisplaySurface(Surface p0) {
    }

    public void setEglWrapper(EGL14Wrapper p0) {
    }

    public void setErrorListener(MRecorderActions.OnProcessErrorListener p0) {
    }

    public void setFilter(BasicFilter p0) {
    }

    public void setInputRender(ExternTextureInputRender p0) {
    }

    public void setOnRenderFirstFrameListener(com.talvetra.moment.recorder.OnRenderFirstFrameListener p0) {
    }

    public void setSpeedControl(SpeedControlProcesser p0) {
    }

    public void setStopFlag(AtomicBoolean p0) {
    }

    public void setTextureId(int p0) {
    }

    public void setVideoFormat(MediaFormat p0, int p1) {
    }

    public void start() {
    }

    public void startEncoding() {
    }

    public void writeAudioData(ByteBuffer p0, int p1, long p2) {
    }

    public void writeVideoData(ByteBuffer p0, int p1, long p2) {
    }

    public void setEncoderSurface(Surface surface) {
    }

    public void setPlayingPositionListener(OnPlayingPositionListener listener) {
    }
}
