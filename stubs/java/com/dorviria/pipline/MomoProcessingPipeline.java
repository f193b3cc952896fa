package com.dorviria.pipline;

import com.core.glcore.cv.FaceDetectInterface;
import com.dorviria.pipline.MomoInterface.IMomoProcessingPipeline;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.pipline.manager.MergeManagerFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.GLRenderer;

/**
 * Stand-in for the media engine's processing pipeline (the GL renderer that draws the sources
 * through the filters into the targets and the codec). Nothing is drawn: it keeps the sources,
 * the target, the codec and the record state, and tells the EGL listener when it is prepared
 * and released.
 */
public class MomoProcessingPipeline implements MomoPipeline, IMomoProcessingPipeline {

    /** EGL life cycle of the pipeline. The short names are the same callbacks as the long ones. */
    public interface EglCreateListener {
        default void a() {
            onEglCreated();
        }

        default void a(int width, int height) {
            onSurfaceRenderSizeChanged(width, height);
        }

        default void b() {
            onFirstFrameRendered();
        }

        default void c() {
            onEglReleased();
        }

        default void onEglCreated() {
        }

        default void onSurfaceRenderSizeChanged(int width, int height) {
        }

        default void onFirstFrameRendered() {
        }

        default void onEglReleased() {
        }
    }

    /** Told when the camera has been set up. */
    public interface OnCameraSetListener {
        default void onCameraSet() {
        }
    }

    /** Told the preview frame rate and the encode rate. */
    public interface OnFPSRateListener {
        default void onFpsInfoChange(String info, int fps) {
        }

        default void onFPSRate(MomoSurfaceRender render, int fps, int x, int y, int width) {
        }
    }

    private final List<ISourceInput> sources = new CopyOnWriteArrayList<>();
    private final MomoSurfaceRender surfaceRender = new MomoSurfaceRender();
    private MomoEventHandler.IMomoPostEvent postEvent;
    private Object target;
    private EglCreateListener eglCreateListener;
    private OnFPSRateListener fpsRateListener;
    private MomoCodec codec;
    private MRRecordParameters recordParameters;
    private IAudioCodecInput audioCodecInput;
    private boolean paused;
    private boolean recording;
    private boolean muted;
    private int state;
    private int recordMode;

    public MomoEventHandler.IMomoPostEvent getPostEvent() {
        return postEvent;
    }

    public int getRecordMode() {
        return recordMode;
    }

    /** Replaces the codec, as when a push connection is rebuilt. */
    public void switchCodec(MomoCodec codec, MRRecordParameters parameters) {
        this.codec = codec;
        this.recordParameters = parameters;
    }

    /* short names used by the gift animations */

    public void a(ISourceInput source) {
        addSource(source);
    }

    public MomoSurfaceRender b(ISourceInput source) {
        return getSourceRender(source);
    }

    public void a(Object target) {
        setTarget(target);
    }

    /** Removes the renderer added under the tag. */
    public void a(GLRenderer renderer, String tag) {
    }

    public void b(boolean muted) {
        setMuteEnabled(muted);
    }

    public void f() {
        stop();
    }

    public void k() {
        release();
    }

    @Override
    public MomoEventHandler.IMomoPostEvent getPostEventHandler() {
        return postEvent;
    }

    @Override
    public MomoSurfaceRender getSurfaceRender() {
        return surfaceRender;
    }

    @Override
    public void addSource(ISourceInput p0) {
        sources.add(p0);
    }

    @Override
    public void removeSource(ISourceInput p0) {
        sources.remove(p0);
    }

    @Override
    public void detachSource(ISourceInput p0) {
        sources.remove(p0);
    }

    @Override
    public void setSourceInput(ISourceInput p0) {
        sources.add(p0);
    }

    @Override
    public void setMergeManager(MergeManagerFilter p0) {
    }

    @Override
    public void setSourceAndCodec(ISourceInput p0, MomoCodec p1) {
    }

    @Override
    public void setMuteEnabled(boolean p0) {
        this.muted = p0;
    }

    @Override
    public void setSecondaryEnabled(boolean p0) {
    }

    @Override
    public void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel p0) {
    }

    @Override
    public void setCodecAndParameters(MomoCodec p0, MRRecordParameters p1) {
        this.codec = p0;
        this.recordParameters = p1;
    }

    @Override
    public void setSecondaryCodecAndParameters(MomoCodec p0, MRRecordParameters p1) {
    }

    @Override
    public void configureSecondarySource(ISourceInput p0, MomoCodec p1, MRRecordParameters p2) {
    }

    @Override
    public void setSecondaryCodec(MomoCodec p0) {
    }

    @Override
    public void setSecondaryTarget(Object p0) {
    }

    @Override
    public void configureSource(ISourceInput p0, MomoCodec p1, MRRecordParameters p2) {
    }

    @Override
    public void setTarget(Object p0) {
        this.target = p0;
    }

    @Override
    public void setSourceTarget(ISourceInput p0, Object p1, boolean p2) {
    }

    @Override
    public void addErrorListener(MomoEventHandler.OnErrorListener p0) {
    }

    @Override
    public void addSecondaryErrorListener(MomoEventHandler.OnErrorListener p0) {
    }

    @Override
    public void addSecondaryInfoListener(MomoEventHandler.OnInfoListener p0) {
    }

    @Override
    public void addSecondaryRecordStateListener(MomoEventHandler.OnRecordStateListener p0) {
    }

    @Override
    public void setClientLogger(IClientLogger p0) {
    }

    @Override
    public void setEglCreateListener(MomoProcessingPipeline.EglCreateListener p0) {
        this.eglCreateListener = p0;
    }

    @Override
    public void setFpsRateListener(MomoProcessingPipeline.OnFPSRateListener p0) {
        this.fpsRateListener = p0;
    }

    @Override
    public void setFaceDetector(FaceDetectInterface p0) {
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public MomoSurfaceRender getSourceRender(ISourceInput p0) {
        return surfaceRender;
    }

    @Override
    public void setRendererWithTag(GLRenderer p0, String p1) {
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void prepare() {
        state = 1;
        if (eglCreateListener != null) {
            eglCreateListener.onEglCreated();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void startRecord() {
        recording = true;
    }

    @Override
    public void stopRecord() {
        recording = false;
    }

    @Override
    public void stop() {
        recording = false;
        state = 0;
    }

    @Override
    public void release() {
        stop();
        sources.clear();
        if (eglCreateListener != null) {
            eglCreateListener.onEglReleased();
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void setCodec(MomoCodec p0) {
        this.codec = p0;
    }

    @Override
    public void addInfoListener(MomoEventHandler.OnInfoListener p0) {
    }

    @Override
    public void addRecordStateListener(MomoEventHandler.OnRecordStateListener p0) {
    }

    @Override
    public void setLogStringCallback(MomoPipelineWatcherBase.LogStringCallback p0) {
    }

    @Override
    public void setLogStringCallbackWithCodec(MomoPipelineWatcherBase.LogStringCallback p0, MomoCodec p1) {
    }

    @Override
    public void setAudioCodecInput(IAudioCodecInput p0) {
        this.audioCodecInput = p0;
    }

    @Override
    public void removeCodec(MomoCodec p0) {
    }

    @Override
    public void releaseCodec(MomoCodec p0) {
    }

    @Override
    public void setRecordParameters(MRRecordParameters p0) {
        this.recordParameters = p0;
    }

    @Override
    public void setMaxDuration(int p0) {
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public long getDurationMs() {
        return 0;
    }

    @Override
    public void setMaxBitrate(int p0) {
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public MomoSurfaceRender createSurfaceRender(GLRenderer p0) {
        return surfaceRender;
    }

    @Override
    public void setRenderer(GLRenderer p0) {
    }

    @Override
    public void start() {
    }
}
