package com.dorviria.pipline.codec;

import android.opengl.EGLContext;
import android.view.Surface;

import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.pipline.MomoInterface.logger.IMomoPipelineWatcher;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.MomoSurfaceRender;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.piplineext.MomoPipelineExt;
import com.talvetra.baseutil.SavedFrames;

import java.nio.ByteBuffer;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's codec filter base (the GL filter at the end of the pipeline
 * that feeds the video encoder). Nothing is encoded: it keeps the codec state and settings that
 * its subclasses read and write.
 */
public class MediaBaseCodecFilter extends BasicFilter implements MomoCodec, MomoPipelineExt {
    protected volatile MomoCodec.MomoCodecState codecState = MomoCodec.MomoCodecState.STOP;
    protected MomoProcessingPipeline pipeline;
    protected IMomoPipelineWatcher pipelineWatcher;
    protected MRRecordParameters recordParams;
    protected ISurroundMusic surroundMusic;
    protected AudioInput audioInput;
    protected boolean started;
    protected boolean recorderStopped;
    protected boolean pushPaused;
    protected boolean muted;
    protected int codecSampleRate = 44100;
    protected int frameIndex;
    protected int pushFps;
    protected int pushQuality;
    protected long timeOffset;
    protected long timestampMs;
    protected String sei;
    protected String outputPath;
    protected int outputWidth;
    protected int outputHeight;

    public void setAudioInput(AudioInput audioInput) {
        this.audioInput = audioInput;
    }

    @Override
    public int getOutputWidth() {
        return outputWidth;
    }

    @Override
    public int getOutputHeight() {
        return outputHeight;
    }

    @Override
    public MomoCodecState getState() {
        return codecState;
    }

    @Override
    public MediaBaseCodecFilter getFilter() {
        return this;
    }

    @Override
    public void startEncode() {
        started = true;
        codecState = MomoCodec.MomoCodecState.START;
    }

    @Override
    public void stopEncode() {
        started = false;
        codecState = MomoCodec.MomoCodecState.STOP;
    }

    @Override
    public void destroy() {
        stopEncode();
    }

    @Override
    public Surface getInputSurface() {
        return null;
    }

    @Override
    public void writeFrame(ByteBuffer p0) {
    }

    @Override
    public void setFilePath(String p0) {
        this.outputPath = p0;
    }

    @Override
    public void setRecordParameters(MRRecordParameters p0) {
        this.recordParams = p0;
    }

    @Override
    public void setMute(boolean p0) {
        this.muted = p0;
    }

    @Override
    public void onFrameSaved(SavedFrames p0) {
    }

    @Override
    public void setSize(int p0, int p1) {
        this.outputWidth = p0;
        this.outputHeight = p1;
    }

    @Override
    public void initWithContext(MRRecordParameters p0, EGLContext p1) {
        this.recordParams = p0;
    }

    @Override
    public void initWithRenderer(MomoSurfaceRender p0, MRRecordParameters p1) {
        this.recordParams = p1;
    }

    @Override
    public boolean isRunning() {
        return codecState == MomoCodec.MomoCodecState.START;
    }

    @Override
    public boolean encodeFrame(ByteBuffer p0) {
        return false;
    }

    @Override
    public void setTimestamp(long p0) {
        this.timestampMs = p0;
    }

    @Override
    public long getCurrentTimeMs() {
        return timestampMs;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public void setOutputPath(String p0) {
        this.outputPath = p0;
    }

    @Override
    public void setSurroundMusic(ISurroundMusic p0) {
        this.surroundMusic = p0;
    }

    @Override
    public void putFrame(ByteBuffer p0) {
    }

    @Override
    public void addAudioCodecInput(IAudioCodecInput input) {
    }

    @Override
    public void setAudioFrameCallback(IAudioCodecInput.AudioFrameAvailabelCallback callback) {
    }

    @Override
    public void removeFilter(MediaBaseCodecFilter filter) {
    }
}
