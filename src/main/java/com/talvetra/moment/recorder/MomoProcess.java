/*
 * Decodes one or more video clips described by an EffectModel, runs their audio through speed,
 * pitch, mixing and volume processors, and either encodes the result to a file or plays it on a
 * display. The first start call runs setupPipeline, which opens the sources and builds a
 * MediaRenderSink plus either a MediaEncoderWrapper (encode mode) or an AudioPlayer (playback
 * mode). prepare then starts the sink and creates a MediaSourceManager, whose DataOutPutCallback
 * feeds decoded data back into the sink. The sink returns processed audio through
 * onAudioProcessed, and the player reports its clock through onPtsUpdate. A later start call while
 * an effect model is held goes to updateEffects instead, so effects change without rebuilding.
 * release tears everything down and clears effectModel; configLock guards setup, prepare and
 * release, and ptsOffset and maxPresentationTime carry the timeline position across seeks and
 * loops.
 */
package com.talvetra.moment.recorder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.PacketData;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.mediautils.AudioMixerProcessor;
import com.talvetra.moment.mediautils.AudioPitchShiftProcessor;
import com.talvetra.moment.mediautils.AudioPlayer;
import com.talvetra.moment.mediautils.AudioProcessor;
import com.talvetra.moment.mediautils.AudioScaleProcessor;
import com.talvetra.moment.mediautils.AudioVolumeControl;
import com.talvetra.moment.mediautils.FilterRenderSink;
import com.talvetra.moment.mediautils.IndependentSurfaceTexture;
import com.talvetra.moment.mediautils.MediaDecoderWrapper;
import com.talvetra.moment.mediautils.MediaEncoderWrapper;
import com.talvetra.moment.mediautils.MediaRenderSink;
import com.talvetra.moment.mediautils.MediaSink;
import com.talvetra.moment.mediautils.MediaSource;
import com.talvetra.moment.mediautils.MediaSourceConfig;
import com.talvetra.moment.mediautils.MediaSourceManager;
import com.talvetra.moment.mediautils.SharedEglContex;
import com.talvetra.moment.mediautils.SpeedControlProcesser;
import com.talvetra.moment.mediautils.cmds.AudioBackground;
import com.talvetra.moment.mediautils.cmds.AudioEffects;
import com.talvetra.moment.mediautils.cmds.EffectModel;
import com.talvetra.moment.mediautils.cmds.TimeRangeScale;
import com.talvetra.moment.mediautils.cmds.VideoCut;
import com.talvetra.moment.mediautils.cmds.VideoEffects;
import com.talvetra.moment.mediautils.cmds.VideoFilter;
import com.talvetra.moment.render.ExternTextureInputRender;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Acts as three callbacks into its own pipeline. The player reports its audio clock here, the
 * render sink hands back processed audio here, and the sink signals the first rendered frame here.
 */
public class MomoProcess implements AudioPlayer.AudioPlayingPtsCallbackListener, MediaSink.AudioSinkCallback, MediaSink.OnRenderFirstFrameListener {

    /**
     * Receives the position computed in onVideoData as (timestamp + ptsOffset) / 1000. Because
     * seekTo multiplies its argument by 1000, listeners get positions in the same unit that seekTo
     * accepts.
     */
    public interface OnPlayingPositionListener {
        public void onPlayingPosition(long pts);
    }

    /**
     * Invoked from onLoopBack before the sink, processors and player are flushed for the next
     * pass.
     */
    public interface OnLoopBackAgainListener {
        public void onLoopBackAgain();
    }

    /**
     * Called from the status listener that prepare attaches to the source manager, before audio
     * playback is resumed.
     */
    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    private String tag = "MomoProcess";

    /**
     * Notified after pause (on a new thread) and after onComplete; resume and seeks do not notify
     * it.
     */
    public interface OnPlayingStatusListener {
        void onPlayingStatusChanged();
    }

    private EGL14Wrapper eglWrapper;

    /**
     * Static pass-through to the shared EGL setup, independent of any instance.
     */
    static public void initEgl() {
        EGL14Wrapper.initEgl();
    }

    static public void releaseEgl() {
        EGL14Wrapper.releaseEgl();
    }

    /**
     * Only acts when seekToWithPause asked to stop after the first frame.
     */
    @Override
    public void onRenderFirstFrame() {
        if (pauseAfterFirstFrame) {
            // pause runs on a new thread rather than on the sink's callback thread. The flag is
            // cleared only after the pause has happened.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log4Cam.log(tag, "jdoe =========== pause video after first frame !!!");
                    pause();

                    // Clearing this lets later onSeekCompleted calls resume the audio player
                    // again.
                    pauseAfterFirstFrame = false;
                }
            }).start();
        }
    }

    /**
     * Input render of the main sink. updateFilter targets it unless the independent-texture path
     * is active.
     */
    ExternTextureInputRender externTextureInput;

    /**
     * Input render for filterRenderSink, created only in playback mode with an independent
     * texture.
     */
    ExternTextureInputRender secondaryTextureInput;
    /**
     * Texture name taken from independentSurfaceTexture in setDisplay and handed to
     * filterRenderSink by onVideoTextureId.
     */
    private int textureId;
    private SurfaceTexture surfaceTexture;
    /**
     * Offscreen target that the main sink draws into when the independent-texture path is used;
     * release frees it.
     */
    private IndependentSurfaceTexture independentSurfaceTexture;
    /**
     * Second render stage that draws the offscreen texture to the display with the current filter;
     * it exists only on the independent-texture path.
     */
    FilterRenderSink filterRenderSink;

    /**
     * Output size, rounded down to a multiple of 16 by setVideoParams. When either value is still
     * 0, createMediaSource fills both from the first opened source.
     */
    private int outWidth  = 0;
    private int outHeight = 0;

    /**
     * Audio format defaults used for decoders, processors, the encoder and the player. They must
     * be set by setAudioParams before start, because each component copies them when created.
     */
    private int sampleRate  = 44100;
    private int channelCount  = 1;
    private int sampleBits  = 16;
    private int frameRate   = 20;
    private int bitrate     = 3*1024*1024;
    private int encodeProfile = 0;
    private int audioBufferSize  = 65536;
    private boolean autoStart   = true;

    /**
     * Sum of clip lengths in source time units. It is the divisor for progress, and progress is
     * not reported while it is 0.
     */
    private long totalDuration  = 0;

    private Object errorLock = new Object();

    private boolean loopPlayback = false;
    private boolean playing = false;

    /**
     * Reset to 0 on setup and loop-back.
     */
    private long lastTimestamp = 0;
    /**
     * Largest offset-adjusted timestamp seen on audio or video. It is reported as the final
     * position in onComplete, then reset to 0.
     */
    private long maxPresentationTime = 0;
    private Object ptsLock = new Object();
    /**
     * Seek target in source time units, added to every decoded timestamp so progress and position
     * reflect the seek. For example, seekTo(1500) gives 1,500,000.
     */
    private long ptsOffset = 0;

    AudioPlayer audioPlayer;

    private MRecorderActions.OnProcessProgressListener progressListener;
    private OnPlayingPositionListener playingPositionListener;
    private MRecorderActions.OnProcessErrorListener errorListener;

    /**
     * Sink for everything the MediaSourceManager decodes. Each handler forwards to renderSink when
     * it exists and updates the shared timing state.
     */
    private MediaSourceManager.DataOutPutCallback dataOutputCallback = new MediaSourceManager.DataOutPutCallback() {
        @Override
        public int getQueuedFrameCount() {
            // Lets the source manager throttle decoding against frames waiting in the sink; with
            // no sink it reports 0 queued.
            if (renderSink != null) {
                return renderSink.getQueuedFrameCount();
            }
            return 0;
        }

        @Override
        public void onAudioData(ByteBuffer buffer, int size, long timestamp) {
            // The sink receives the raw timestamp; only the value tracked for the final position
            // has ptsOffset added.
            if (renderSink != null) {
                renderSink.writeAudioData(buffer, size, timestamp);
                timestamp = timestamp + ptsOffset;
                // Unlike the video path, this update is made without holding ptsLock.
                maxPresentationTime = maxPresentationTime < timestamp ? timestamp : maxPresentationTime;
            }
        }

        @Override
        public void onAudioFormat(MediaFormat audioFormat) {
            if (renderSink != null) {
                renderSink.setAudioFormat(audioFormat);
            }
        }

        @Override
        public boolean onAudioBufferInfo(MediaCodec.BufferInfo audioBufferInfo) {
            if (renderSink != null) {
                renderSink.setAudioBufferInfo(audioBufferInfo);

                return true;
            }
            return false;
        }

        @Override
        public void onVideoData(ByteBuffer buffer, int size, long timestamp, int flag) {
            // Reports progress as a fraction. For example, timestamp 2,000,000 with offset 0 and
            // totalDuration 8,000,000 gives 0.25. After a seek, ptsOffset is added so the fraction
            // continues from the seek point.
            if (progressListener != null && totalDuration != 0) {
                progressListener.onProcessProgress(1.0f * (timestamp + ptsOffset) / totalDuration);
            }

            // ptsLock keeps the position callback and the maximum update together.
            synchronized (ptsLock) {
                long pts = timestamp + ptsOffset;
                if (playingPositionListener != null) {
                    playingPositionListener.onPlayingPosition(pts/1000);
                }
                maxPresentationTime = maxPresentationTime < pts ? pts : maxPresentationTime;
            }

            // The sink is given the timestamp without ptsOffset, so its timing stays on the
            // decoder's own clock.
            if (renderSink != null) {
                renderSink.writeVideoData(buffer, size, timestamp);
            }
        }

        @Override
        @RequiresApi(api = 16)
        public void onVideoFormat(MediaFormat videoFormat) {
            // Resizing the SurfaceHolder is posted to the main looper. The holder may already be
            // gone, since it is held only weakly.
            if (renderSink != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (surfaceHolderRef == null) {
                            return;
                        }

                        SurfaceHolder sh = surfaceHolderRef.get();
                        if (sh != null) {
                            sh.setFixedSize(outWidth, outHeight);
                        }
                    }
                });
                // The output size is written into the format under the keys out-width and
                // out-height so both sinks read it from the format.
                videoFormat.setInteger("out-width", outWidth);
                videoFormat.setInteger("out-height", outHeight);

                // Rotation defaults to 0 when the decoder supplies no ext-rotation key.
                int rotation = 0;
                if (videoFormat.containsKey("ext-rotation")) {
                    rotation = videoFormat.getInteger("ext-rotation");
                }
                renderSink.setVideoFormat(videoFormat, rotation);

                if (filterRenderSink != null) {
                    filterRenderSink.setVideoFormat(videoFormat, rotation);
                }
            }
        }

        @Override
        public void onVideoTextureId(int rotation) {
            // The main sink gets the callback's argument; filterRenderSink gets the texture
            // created in setDisplay.
            if (renderSink != null) {
                renderSink.setTextureId(rotation);
            }

            if (filterRenderSink != null) {
                filterRenderSink.setTextureId(textureId);
            }
        }

        @Override
        public void onSurfaceTexture(SurfaceTexture decodeSurfaceTexture) {
            // Each decoded frame on the decoder's SurfaceTexture triggers a render in the main
            // sink.
            if (renderSink != null) {
                renderSink.onFrameAvailable(decodeSurfaceTexture);
            }
        }

        // In encode mode the whole pipeline is released before listeners hear of completion.
        // Playback mode keeps everything so it can be sought or restarted.
        @Override
        public void onComplete() {
            if (!playbackMode)
                MomoProcess.this.release();

            if (progressListener != null) {
                // Progress is forced to 1.0 before completion, because the last frame's fraction
                // may fall short of it.
                progressListener.onProcessProgress(1.0f);
                progressListener.onProcessComplete();
            }

            if (playingPositionListener != null) {
                // The final position is the largest timestamp seen, in the same unit as
                // onPlayingPosition, before the maximum is reset for the next run.
                playingPositionListener.onPlayingPosition(maxPresentationTime / 1000);
                maxPresentationTime = 0;
            }

            playing = false;
            if (playingStatusListener != null) {
                playingStatusListener.onPlayingStatusChanged();
            }
        }

        @Override
        public void onLoopBack() {
            // At the end of a looped pass, the sink, speed control, audio processors and player
            // are all flushed. Timing state returns to zero so the next pass starts at position 0
            // without a seek offset.
            if (loopBackListener != null) {
                loopBackListener.onLoopBackAgain();
            }

            if (renderSink != null) {
                renderSink.flush();
            }
            if (speedControl != null) {
                speedControl.reset();
            }
            if (audioScaleProcessor != null) {
                audioScaleProcessor.restart();
            }
            if (audioMixer != null) {
                audioMixer.restart();
            }
            if (pitchShiftProcessor != null) {
                pitchShiftProcessor.restart();
            }

            if (audioPlayer != null) {
                audioPlayer.flush();
            }

            maxPresentationTime = 0;
            lastTimestamp = 0;
            ptsOffset = 0;
        }
    };

    /**
     * Single error listener given to decoders, the encoder and the sink. It forwards under
     * errorLock, and errors are dropped while no listener is set.
     */
    private MRecorderActions.OnProcessErrorListener errorProxy = new MRecorderActions.OnProcessErrorListener() {
        @Override
        public void onProcessError(int sourceModule, int code, String message) {
            synchronized (errorLock) {
                if (errorListener != null) {
                    errorListener.onProcessError(sourceModule, code, message);
                }
            }
        }
    };;

    private OnLoopBackAgainListener loopBackListener;
    private OnPlayingStatusListener playingStatusListener;
    private OnSeekCompleteListener seekCompleteListener;
    MediaSourceConfig mediaSourceConfig;

    MRConfig config;

    MediaSourceManager sourceManager;

    private boolean started = false;

    /**
     * Without an MRConfig, every size in coreParameters starts at 0, so setupPipeline fills render
     * and video sizes from the output size.
     */
    public MomoProcess() {
        mediaSourceConfig = new MediaSourceConfig();

        initCoreParameters();
    }

    /**
     * Preview and encode sizes, bitrate and frame rate come from the config. Render and video
     * sizes stay 0 for setupPipeline to fill.
     */
    public MomoProcess(MRConfig config) {
        this.mediaSourceConfig = new MediaSourceConfig();
        this.config = config;

        initCoreParameters();
    }

    /**
     * Audio stages added by setupPipeline and updateEffects in this order: pitch shift, time
     * scaling, then either the mixer or the volume control. A mixer takes the place of a separate
     * volume control.
     */
    AudioMixerProcessor audioMixer;
    AudioVolumeControl audioVolumeControl;
    SpeedControlProcesser speedControl;
    AudioScaleProcessor audioScaleProcessor;
    AudioPitchShiftProcessor pitchShiftProcessor;

    /**
     * Created by setupPipeline and required by prepare, setDisplay and most controls; each of them
     * does nothing with it while it is null.
     */
    MediaRenderSink renderSink;

    MediaEncoderWrapper encoder;

    private boolean playbackMode = false;
    private BasicFilter basicFilter;

    /**
     * Guards listener setters, parameter setters, setup, prepare, stop and release. Java monitors
     * are re-entrant, so start calls can enter setupPipeline while already holding it.
     */
    private Object configLock = new Object();

    /**
     * Held weakly, so the holder's lifetime stays with the UI. setDisplay and onVideoFormat read
     * it back.
     */
    private WeakReference<SurfaceHolder> surfaceHolderRef;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Chooses the playback path where the main sink draws into an offscreen texture and
     * filterRenderSink draws that texture to the display.
     */
    private boolean useIndependentTexture = false;

    MRCoreParameters coreParameters;

    /**
     * Sets renderWidth and renderHeight to 0 so setupPipeline fills them from the output size.
     * With a config, videoWidth and videoHeight are left unset and are filled the same way when 0.
     */
    public void initCoreParameters() {
        this.coreParameters = new MRCoreParameters();

        if (config != null) {
            coreParameters.renderWidth = 0;
            coreParameters.renderHeight = 0;
            coreParameters.previewWidth = config.getPreviewSize().getWidth();
            coreParameters.previewHeight = config.getPreviewSize().getHeight();
            coreParameters.encodeWidth = config.getEncodeSize().getWidth();
            coreParameters.encodeHeight = config.getEncodeSize().getHeight();

            coreParameters.videoBitrate = config.getVideoBitrate();
            coreParameters.videoFrameRate = config.getVideoFrameRate();
        } else {
            coreParameters.renderWidth = 0;
            coreParameters.renderHeight = 0;
            coreParameters.previewWidth = 0;
            coreParameters.previewHeight = 0;
            coreParameters.videoWidth = 0;
            coreParameters.videoHeight = 0;
            coreParameters.encodeWidth = 0;
            coreParameters.encodeHeight = 0;
        }
    }

    public void setProgressListener(MRecorderActions.OnProcessProgressListener progressListener) {
        synchronized (configLock) {
            this.progressListener = progressListener;
        }
    }

    public void setPlayingPositionListener(OnPlayingPositionListener playingPositionListener) {
        synchronized (configLock) {
            this.playingPositionListener = playingPositionListener;
        }
    }

    public void setErrorListener(MRecorderActions.OnProcessErrorListener errorListener) {
        synchronized (configLock) {
            this.errorListener = errorListener;
        }
    }

    public void setLoopBackListener(OnLoopBackAgainListener loopBackListener) {
        synchronized (configLock) {
            this.loopBackListener = loopBackListener;
        }
    }

    public void setPlayingStatusListener(OnPlayingStatusListener playingStatusListener) {
        synchronized (configLock) {
            this.playingStatusListener = playingStatusListener;
        }
    }

    public void setSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        synchronized (configLock) {
            this.seekCompleteListener = seekCompleteListener;
        }
    }

    /**
     * Rounds the output size down to a multiple of 16 by dropping the low four bits; for example,
     * 1080 becomes 1072 and 720 stays 720. Values of 0 for frameRate, bitrate or profile leave the
     * coreParameters defaults in place at setup.
     */
    public void setVideoParams(int out_w,
                               int out_h,
                               int frameRate,
                               int bitrate,
                               int profile,
                               boolean autoStart) {
        synchronized (configLock) {
            this.outWidth  = (out_w >> 4) << 4;
            this.outHeight = (out_h >> 4) << 4;

            this.bitrate                = bitrate;
            this.frameRate              = frameRate;
            this.encodeProfile          = profile;
            this.autoStart              = autoStart;
        }
    }

    /**
     * Same as setVideoParams with profile 0, which keeps the default encode profile.
     */
    public void setVideoParamsWithOffset(int out_w, int out_h, int frameRate, int bitrate, boolean autoStart) {
        setVideoParams(out_w, out_h, frameRate, bitrate, 0, autoStart);
    }

    /**
     * Takes effect only for components created after the call, so it belongs before start.
     */
    public void setAudioParams(int sampleRate,
                               int channelCount,
                               int sampleBits,
                               int bufferSize) {
        synchronized (configLock) {
            this.sampleRate     = sampleRate;
            this.channelCount   = channelCount;
            this.sampleBits     = sampleBits;

            this.audioBufferSize    = bufferSize;
        }
    }

    private SharedEglContex sharedEglContext;

    /**
     * Returns null when the path is null, when the decoder cannot open the file, or when the
     * derived output size is not positive. The caller decides whether that aborts setup.
     */
    private MediaSource createMediaSource(String path) {
        if (path == null) return null;

        MediaDecoderWrapper source = new MediaDecoderWrapper();
        source.setAudioParams(sampleRate, sampleBits, channelCount);
        source.setEglWrapper(eglWrapper);
        source.setErrorListener(errorProxy);

        if (!source.open(path, 17))
            return null;

        // Decoding runs unsynchronized; pacing comes from the sink and the speed control.
        source.setSyncMode(false);

        // Only the first source opened sets the output size when none was given. A 90 or 270
        // degree rotation swaps width and height, so a 1920x1080 clip rotated 90 gives 1080x1920
        // output.
        if (outWidth == 0 || outHeight == 0) {
            int rotation = source.getRotation();
            if (rotation == 90 || rotation == 270) {
                outWidth = source.getHeight();
                outHeight = source.getWidth();
            } else {
                outWidth = source.getWidth();
                outHeight = source.getHeight();
            }

            if (outWidth <= 0 || outHeight <= 0) {
                return null;
            }
        }

        return source;
    }

    /**
     * A null list is allowed and applies nothing.
     */
    private void applyVideoFilters(List<VideoFilter> filters) {
        if (filters == null)
            return;

        for (VideoFilter filter : filters) {
            filter.apply();
        }
    }

    /**
     * Encode mode needs an output path; playback mode ignores it. The first call builds the
     * pipeline, and later calls only update effects.
     */
    public boolean startWithEffectModel(Activity activity, EffectModel effectModel, String encodePath, boolean isPlayback) {
        synchronized (configLock) {
            if (activity == null || effectModel == null) {
                return false;
            }

            if (!isPlayback && encodePath == null) {
                return false;
            }

            playbackMode = isPlayback;

            return setupPipeline(activity, effectModel, encodePath);
        }
    }

    /**
     * Parses the effect description from the given file and then follows the same path as
     * startWithEffectModel.
     */
    public boolean startWithConfigFile(Activity activity, String configFile, String encodePath, boolean isPlayback) {
        synchronized (configLock) {
            if (configFile == null) {
                return false;
            }

            if (!isPlayback && encodePath == null) {
                return false;
            }

            playbackMode = isPlayback;

            EffectModel effectModel = EffectModel.parse(configFile);

            return setupPipeline(activity, effectModel, encodePath);
        }
    }

    /**
     * setPitchShift creates the pitch processor only once and only when the type is nonzero. Later
     * calls just store the new type. Call it before start so setupPipeline adds the processor to
     * the sink or player.
     */
    private int pitchShiftType = 6;
    public void setPitchShift(String effectPath, String impulsePath, int pitchShiftType, MRecorderActions.DataProcessListener onPitchChangedListener)
    {
        this.pitchShiftType = pitchShiftType;

        if (pitchShiftProcessor == null && this.pitchShiftType != 0) {
            pitchShiftProcessor = new AudioPitchShiftProcessor();
            pitchShiftProcessor.setOutputPath(effectPath);
            pitchShiftProcessor.setDataProcessListener(onPitchChangedListener);
            pitchShiftProcessor.setFormat(sampleRate, sampleBits, channelCount);
            pitchShiftProcessor.startProcessing(impulsePath, pitchShiftType);
        }
    }

    /**
     * Set only by a successful setup or update; prepare refuses to start without it.
     */
    private boolean prepared = false;
    /**
     * Set by seekToWithPause; read by onRenderFirstFrame and the seek-complete handler.
     */
    private boolean pauseAfterFirstFrame = false;
    /**
     * Builds the whole pipeline when no effect model is held; otherwise applies the new model
     * through updateEffects. The stopped flag is cleared here so a pipeline rebuilt after release
     * is not treated as stopped.
     */
    @TargetApi(16)
    private boolean setupPipeline(Activity activity, EffectModel effectModel, String encodePath) {
        synchronized (configLock) {
            lastTimestamp = 0;

            if (this.effectModel == null) {
                this.effectModel = effectModel;
                totalDuration = 0;
                stopped.set(false);

                if (mainHandler == null)
                    mainHandler = new Handler(Looper.getMainLooper());

                if (sharedEglContext == null)
                    sharedEglContext = new SharedEglContex();

                if (eglWrapper == null && sharedEglContext != null)
                    eglWrapper = sharedEglContext.createEglWrapper(null);

                if (mediaSourceConfig == null)
                    mediaSourceConfig = new MediaSourceConfig();

                boolean defaultCut = true;

                // Each cut with a path is opened and registered with its time range, with times
                // multiplied by 1000. Any cut that fails to open releases everything and fails the
                // setup.
                VideoEffects videoEffects = this.effectModel.getVideoEffects();
                if (videoEffects != null) {
                    List<VideoCut> videoCutList = videoEffects.getVideoCuts();
                    if (videoCutList != null && videoCutList.size() > 0) {
                        for (VideoCut videoCut : videoCutList) {
                            if (videoCut.getPath() == null) continue;

                            MediaSource source = createMediaSource(videoCut.getPath());
                            if (source == null) {
                                release();
                                return false;
                            }

                            mediaSourceConfig.addMediaSource(videoCut.getPath(), source);
                            mediaSourceConfig.addTimeRange(videoCut.getPath(), videoCut.getStartTime() * 1000L, videoCut.getEndTime() * 1000L);
                            long duration = source.getDuration();
                            // Cuts ending past the clip are clamped to the clip's duration. For
                            // example, a cut from 2000 to 10000 on an 8,000,000-long source adds
                            // 8,000,000 − 2,000,000 = 6,000,000; otherwise (end − start) × 1000 is
                            // added.
                            if (videoCut.getEndTime() * 1000L > duration) {
                                totalDuration += (duration - videoCut.getStartTime() * 1000L);
                            } else {
                                totalDuration += (videoCut.getEndTime() - videoCut.getStartTime()) * 1000L;
                            }
                        }

                        defaultCut = false;

                        // A cut list whose entries all lack a path yields a duration of 0 and
                        // fails the setup.
                        if (totalDuration == 0) {
                            release();
                            return false;
                        }
                    } else {
                        defaultCut = true;
                    }

                    List<TimeRangeScale> videoScales = videoEffects.getTimeRangeScales();

                    // Speed control exists whenever video effects exist. The audio scaler is
                    // created only when there are time-range scales, so audio and video stretch
                    // over the same ranges.
                    this.speedControl = new SpeedControlProcesser();

                    if (videoScales != null && videoScales.size() > 0) {
                        this.speedControl.setTimeRangeScales(videoScales);

                        audioScaleProcessor = new AudioScaleProcessor();
                        audioScaleProcessor.setFormat(sampleRate, sampleBits, channelCount);
                        audioScaleProcessor.setTimeRangeScales(videoScales);
                        audioScaleProcessor.init();
                    }

                    List<VideoFilter> videoFilters = videoEffects.getVideoFilters();
                    applyVideoFilters(videoFilters);
                }

                // With no video effects or an empty cut list, the model's single video is played
                // whole, using the range 0 to -1. Unlike the cut path, a failure here returns
                // without releasing.
                if (defaultCut) {
                    String videoPath = this.effectModel.getVideoPath();
                    if (videoPath == null) return false;

                    MediaSource source = createMediaSource(videoPath);
                    if (source == null) return false;

                    mediaSourceConfig.addMediaSource(this.effectModel.getVideoPath(), source);
                    mediaSourceConfig.addTimeRange(this.effectModel.getVideoPath(), 0, -1);

                    totalDuration = source.getDuration();
                }

                AudioEffects audioEffects = this.effectModel.getAudioEffects();

                if (audioEffects != null) {
                    List<AudioBackground> backgrounds = audioEffects.getAudioBackgrounds();
                    AudioEffects.AudioSource audioSource = audioEffects.getAudioSource();

                    if (backgrounds != null) {

                        float volume = audioSource == null ? 1.0f : audioSource.getVolume();

                        // Each background replaces the previous mixer, so only the last background
                        // with a path stays mixed. Its volume is paired with the source volume,
                        // which is 1.0 when no source entry is given.
                        for (AudioBackground background : backgrounds) {
                            if(background.getPath() == null) continue;

                            if (this.audioMixer != null) {
                                this.audioMixer.release();
                            }

                            this.audioMixer = new AudioMixerProcessor();
                            this.audioMixer.setFormat(this.sampleRate, this.sampleBits, channelCount);

                            if (!audioMixer.openRange(background.getPath(), background.getStartTime(), background.getEndTime())) {
                                Log4Cam.log(tag, "Init Audio Mixer error !! Audio File [" + background.getPath() + "] maybe not exist !!");
                                release();
                                return false;
                            }

                            audioMixer.setVolumes(volume, background.getVolume());
                        }
                    } else if (audioSource != null) {
                        audioVolumeControl = new AudioVolumeControl();
                        audioVolumeControl.setVolume(audioSource.getVolume());
                    }
                }

                // encoder dimensions are aligned down to multiples of 16
                int width_16 = (outWidth >> 4) << 4;
                // The output size may come straight from a source, so it is not necessarily
                // aligned yet.
                int height_16 = (outHeight >> 4) << 4;

                // Render and video sizes fall back to the output size only when still unset, so
                // values from a config are kept.
                if (this.coreParameters.renderWidth == 0 || this.coreParameters.renderHeight == 0) {
                    coreParameters.renderWidth = outWidth;
                    coreParameters.renderHeight = outHeight;
                }

                coreParameters.encodeWidth = width_16;
                coreParameters.encodeHeight = height_16;

                if (this.coreParameters.videoHeight == 0 || this.coreParameters.videoWidth == 0) {
                    coreParameters.videoWidth = outWidth;
                    coreParameters.videoHeight = outHeight;
                }

                // Zero means keep the default already held in coreParameters.
                if (bitrate != 0) {
                    coreParameters.videoBitrate = bitrate;
                }

                if (frameRate != 0) {
                    coreParameters.videoFrameRate = frameRate;
                }

                if (encodeProfile != 0) {
                    coreParameters.encodeProfile = encodeProfile;
                }

                this.externTextureInput = new ExternTextureInputRender(coreParameters);

                MediaRenderSink sink = new MediaRenderSink();
                sink.setEglWrapper(eglWrapper);
                sink.setInputRender(externTextureInput);

                // In encode mode the encoder is prepared before the sink is wired up. The audio
                // processors feed the sink, and the sink renders into the encoder's input surface.
                if (!playbackMode) {
                    encoder = new MediaEncoderWrapper();
                    encoder.setOutputPath(encodePath);
                    encoder.setVideoParams(coreParameters.encodeWidth, coreParameters.encodeHeight, coreParameters.videoFrameRate, coreParameters.videoBitrate, coreParameters.keyFrameInterval, coreParameters.encodeProfile, MediaEncoderWrapper.VIDEO_COLOR_FORMAT);
                    encoder.setAudioParams(sampleRate, sampleBits, channelCount, audioBufferSize, 8192);
                    encoder.setErrorListener(errorProxy);

                    if (autoStart)
                        encoder.enableAutoStart();

                    if (speedControl != null) {
                        // With speed control, the encoder reads its input timestamps from the
                        // speed processor, so encoded timing follows the scaled playback.
                        encoder.setFeedingTimestampListener(new MediaEncoderWrapper.OnFeedingTimestampFromOutter() {
                            @Override
                            public long getFeedingTimestamp() {
                                return getFeedTimestamp();
                            }
                        });
                    }

                    if (!encoder.prepare()) {
                        release();
                        return false;
                    }

                    if (pitchShiftProcessor != null) {
                        sink.addAudioProcessor(pitchShiftProcessor);
                    }

                    sink.addAudioProcessor(audioScaleProcessor);

                    if (audioMixer != null) {
                        sink.addAudioProcessor(audioMixer);
                    } else if (audioVolumeControl != null) {
                        sink.addAudioProcessor(audioVolumeControl);
                    }

                    sink.setEncoderSurface(encoder.getInputSurface());
                } else {

                    // In playback mode the player runs the audio processors itself. It reports its
                    // clock back through onPtsUpdate so video follows the audio.
                    audioPlayer = new AudioPlayer();
                    audioPlayer.setPtsListener(this);
                    boolean res = audioPlayer.configure(sampleRate, sampleBits, channelCount);
                    if (!res) {
                        release();
                        return false;
                    }

                    if (audioPlayer != null) {
                        audioPlayer.addProcessor(pitchShiftProcessor);
                        audioPlayer.addProcessor(audioScaleProcessor);

                        if (audioMixer != null) {
                            audioPlayer.addProcessor(audioMixer);
                        } else if (audioVolumeControl != null) {
                            audioPlayer.addProcessor(audioVolumeControl);
                        }
                    }
                }

                // The sink calls onAudioProcessed here with each processed audio block, which then
                // reaches the player or the encoder.
                sink.setSpeedControl(speedControl);
                sink.setErrorListener(errorProxy);
                sink.setAudioSinkCallback((AudioSinkCallback) this);

                this.renderSink = sink;
                // Shared with the sink so that release can stop it by setting the flag.
                this.renderSink.setStopFlag(stopped);

                // On the independent-texture path, the main sink's playback position is copied to
                // filterRenderSink, which gets its own input render on the same EGL wrapper.
                if (!playbackMode || !useIndependentTexture) {
                } else {
                    renderSink.setPlayingPositionListener(new MediaRenderSink.OnPlayingPositionListener() {
                        @Override
                        public void onPlayingPosition(long pts) {
                            if (filterRenderSink != null) {
                                filterRenderSink.setPlayingPosition(pts);
                            }
                        }
                    });

                    filterRenderSink = new FilterRenderSink();
                    secondaryTextureInput = new ExternTextureInputRender(coreParameters);
                    filterRenderSink.setEglWrapper(eglWrapper);
                    filterRenderSink.setInputRender(secondaryTextureInput);
                }

                // prepare checks this flag before starting any thread.
                prepared = true;
                return true;
            } else {
                return updateEffects(effectModel);
            }
        }
    }

    /**
     * Applies a new effect model to a running pipeline: it pauses decoding and audio, rebuilds
     * time ranges and the audio chain, flushes the sink and restarts the source. Sources already
     * open are reused by path; cuts that fail to open are skipped instead of failing.
     */
    private boolean updateEffects(EffectModel effectModel) {
        if (sourceManager != null) {
            sourceManager.pause();
        }

        if (audioPlayer != null) {
            audioPlayer.pause();
        }

        // Time ranges are rebuilt from the new model while the opened sources are kept.
        mediaSourceConfig.clearTimeRanges();

        totalDuration = 0;

        boolean cutUseEffect = true;

        List<VideoCut> videoCutList = effectModel.getVideoEffects() != null ? effectModel.getVideoEffects().getVideoCuts() : null;
        if (videoCutList != null && videoCutList.size() > 0) {
            for (VideoCut videoCut : videoCutList) {
                MediaSource source = mediaSourceConfig.getMediaSources().get(videoCut.getPath());
                if (source == null) {
                    source = createMediaSource(videoCut.getPath());
                    if (source == null) continue;
                    mediaSourceConfig.addMediaSource(videoCut.getPath(), source);
                }

                mediaSourceConfig.addTimeRange(videoCut.getPath(), videoCut.getStartTime() * 1000L, videoCut.getEndTime() * 1000L);

                long duration = source.getDuration();
                if (videoCut.getEndTime() * 1000L > duration) {
                    totalDuration += (duration - videoCut.getStartTime() * 1000L);
                } else {
                    totalDuration += (videoCut.getEndTime() - videoCut.getStartTime()) * 1000L;
                }
            }

            cutUseEffect = false;
        }

        if (cutUseEffect) {
            String videoPath = effectModel.getVideoPath();
            if (videoPath == null) return false;

            MediaSource source = mediaSourceConfig.getMediaSources().get(videoPath);
            if (source == null) {
                source = createMediaSource(videoPath);
                if (source == null) return false;
                mediaSourceConfig.addMediaSource(effectModel.getVideoPath(), source);
            }

            mediaSourceConfig.addTimeRange(effectModel.getVideoPath(), 0, -1);

            totalDuration = source.getDuration();
        }

        // The processor list is rebuilt from scratch in the same order as at setup, then handed to
        // the player or the sink as a whole.
        List<AudioProcessor> audioProcessors = new ArrayList<>();

        if (pitchShiftProcessor != null) {
            pitchShiftProcessor.restart();
            audioProcessors.add(pitchShiftProcessor);
        }

        // A model with neither video nor audio effects is rejected and the pipeline stays paused.
        if (effectModel.getVideoEffects() != null || effectModel.getAudioEffects() != null) {
            if (effectModel.getVideoEffects() != null) {
                List<TimeRangeScale> videoScales = effectModel.getVideoEffects().getTimeRangeScales();

                if (speedControl == null)
                    speedControl = new SpeedControlProcesser();

                speedControl.setTimeRangeScales(videoScales);

                if (videoScales != null) {
                    if (audioScaleProcessor != null) {
                        audioScaleProcessor.setTimeRangeScales(videoScales);
                    } else {
                        audioScaleProcessor = new AudioScaleProcessor();
                        audioScaleProcessor.setFormat(sampleRate, sampleBits, channelCount);
                        audioScaleProcessor.setTimeRangeScales(videoScales);
                        audioScaleProcessor.init();
                    }

                    audioProcessors.add(audioScaleProcessor);
                }
            } else {
                // Without video effects, speed control is kept but its scales are cleared, so
                // playback runs at normal speed.
                if (speedControl == null)
                    speedControl = new SpeedControlProcesser();

                speedControl.setTimeRangeScales(null);
            }

            AudioEffects audioEffects = effectModel.getAudioEffects();
            if (audioEffects != null) {
                List<AudioBackground> backgrounds = audioEffects.getAudioBackgrounds();
                AudioEffects.AudioSource audioSource = audioEffects.getAudioSource();

                // Without backgrounds, the mixer is removed. An existing volume control is
                // replaced only when a source volume is given.
                if (backgrounds == null) {
                    if (audioMixer != null) {
                        audioMixer.release();
                        audioMixer = null;
                    }

                    if (audioSource != null) {
                        audioVolumeControl = new AudioVolumeControl();
                        audioVolumeControl.setVolume(audioSource.getVolume());
                    }
                } else {
                    float volume = 1.0f;
                    if (audioSource != null) {
                        volume = effectModel.getAudioEffects().getAudioSource().getVolume();
                    }

                    // only the first background track is mixed
                    for (AudioBackground background : backgrounds) {
                        // Any existing mixer is released before its replacement opens, and a
                        // failure to open returns with no mixer.
                        if (audioMixer != null) {
                            audioMixer.release();
                            audioMixer = null;
                        }

                        audioMixer = new AudioMixerProcessor();
                        audioMixer.setFormat(sampleRate, sampleBits, channelCount);

                        if (!audioMixer.openRange(background.getPath(), background.getStartTime(), background.getEndTime())) {
                            Log4Cam.log(tag, "Init Audio Mixer error !! Audio File [" + background.getPath() + "] maybe not exist !!");
                            return false;
                        }

                        audioMixer.setVolumes(volume, background.getVolume());

                        break;
                    }
                }
            }

        } else {
            Log4Cam.log(tag, "Config file error !");
            return false;
        }

        if (audioMixer != null) {
            audioProcessors.add(audioMixer);
        } else if (audioVolumeControl != null) {
            audioProcessors.add(audioVolumeControl);
        }

        // Playback mode flushes the player before swapping its processors; encode mode swaps them
        // on the sink.
        if (playbackMode) {
            if (audioPlayer != null) {
                audioPlayer.flush();
                audioPlayer.setProcessors(audioProcessors);
            }
        } else {
            if (renderSink != null) {
                renderSink.setAudioProcessors(audioProcessors);
            }
        }

        // The sink is flushed before the source restarts, so frames decoded under the old model
        // are dropped.
        if (renderSink != null) {
            this.renderSink.setSpeedControl(speedControl);

            renderSink.flush();
        }

        if (sourceManager != null) {
            sourceManager.restart();
        }

        // Storing the model keeps later start calls on this update path until release clears it.
        this.effectModel = effectModel;

        playing = true;

        if (audioPlayer != null)
            audioPlayer.resume();

        prepared = true;

        return prepared;
    }

    /**
     * Pauses the sink, the audio and the decoding. Listeners are notified on a new thread after
     * playing is cleared.
     */
    public void pause() {
        if (renderSink != null)
            renderSink.pause();

        if (audioPlayer != null)
            audioPlayer.pause();

        if (sourceManager != null) {
            sourceManager.pause();
        }

        playing = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (playingStatusListener != null) {
                    playingStatusListener.onPlayingStatusChanged();
                }            }
        }).start();
    }

    /**
     * Resumes the same three stages in the same order, without notifying the status listener.
     */
    public void resume() {
        if (renderSink != null)
            renderSink.resume();

        if (audioPlayer != null)
            audioPlayer.resume();

        if (sourceManager != null) {
            sourceManager.resume();
        }

        playing = true;
    }

    /**
     * Returns false until a setup has succeeded, and returns true at once once started. The sink
     * and its encoding start before the source manager exists, so the sink is running when the
     * first decoded data arrives.
     */
    public boolean prepare() {
        synchronized (configLock) {
            if (!prepared) {
                return prepared;
            }

            if (started) {
                return true;
            }

            if (renderSink != null) {
                renderSink.setOnRenderFirstFrameListener((OnRenderFirstFrameListener) this);
                renderSink.prepare();
                renderSink.start();

                if (encoder != null)
                    renderSink.startEncoding();
            }

            if (filterRenderSink != null && playbackMode) {
                filterRenderSink.prepare();
                filterRenderSink.start();
            }

            // The manager is created once. Looping, the source config and the output callback must
            // all be set before its start.
            if (sourceManager == null) {
                sourceManager = new MediaSourceManager();
                sourceManager.setLoop(loopPlayback);
                sourceManager.setMediaSourceConfig(mediaSourceConfig);
                sourceManager.setDataOutputCallback(dataOutputCallback);
                sourceManager.setStatusListener(new MediaSourceManager.SourceManagerStatusListener() {
                    @Override
                    public void onSeekCompleted() {
                        if (seekCompleteListener != null) {
                            seekCompleteListener.onSeekComplete();
                        }

                        // Audio resumes after a seek unless a pause after the first frame is
                        // pending; in that case it stays paused with the video.
                        if (audioPlayer != null && !pauseAfterFirstFrame) {
                            audioPlayer.resume();
                        }
                    }
                });

                if (!playbackMode) {
                    sourceManager.setProcessMode(1);
                }

                // A failed start discards the manager and leaves started false.
                if (!sourceManager.start()) {
                    sourceManager.release();
                    sourceManager = null;
                    return false;
                }
            }

            started = true;
            playing = true;

            return true;
        }
    }

    /**
     * Copies each processed audio block into a new packet that goes to the player and then to the
     * encoder. The buffers are rewound around the copy because the bulk get advances positions and
     * each consumer reads from position 0.
     */
    @Override
    public void onAudioProcessed(ByteBuffer buffer, int size, long timestamp) {
        PacketData audio = new PacketData(size);

        ((Buffer) buffer).position(0);
        ((Buffer) audio.getBuffer()).position(0);
        // The read fills the whole backing array of the packet.
        buffer.get(audio.getBuffer().array());

        audio.setInfo(size, 0, 0, timestamp, 0);

        ((Buffer) audio.getBuffer()).position(0);
        ((Buffer) buffer).position(0);

        if (audioPlayer != null)
            audioPlayer.enqueue(audio);

        ((Buffer) audio.getBuffer()).position(0);

        if (encoder != null)
            encoder.writeAudioPacket(audio);
    }

    @Override
    public void onPtsUpdate(long pts) {
        if (renderSink != null)
            renderSink.setAudioPts(pts);
    }

    /**
     * The loop flag reaches the source manager only when prepare creates it, so it has no effect
     * on a pipeline that is already started.
     */
    public boolean prepareWithLoop(boolean loop) {
        loopPlayback = loop;

        return prepare();
    }

    /**
     * Stops only a started pipeline. A prepared but unstarted one needs release instead.
     */
    public void stop() {
        synchronized (configLock) {
            if (started) {
                started = false;

                release();
            }
        }
    }

    /**
     * 音视频进行速度控制时，会根据目前的速度对feedTimestamp值进行调整
     * */
    private long getFeedTimestamp() {
        // Returns -1 when no speed control exists, for example after release.
        long feedTimestamp = -1;

        if (speedControl != null) {
            feedTimestamp = speedControl.getFeedTimestamp();
        }

        return feedTimestamp;
    }

    /**
     * Set by release and cleared by setupPipeline; the sink reads the same object.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Must follow a successful start, because the sinks it wires up are created there. The holder
     * is read back through the weak reference right away, so the caller must keep it alive.
     */
    public void setDisplay(SurfaceHolder sh) {
        surfaceHolderRef = new WeakReference<>(sh);

        if (playbackMode) {

            if (useIndependentTexture) {

                // On the independent-texture path, the main sink draws into an offscreen
                // SurfaceTexture of the output size. Each new frame there makes filterRenderSink
                // draw it, with the filter, onto the holder's surface.
                independentSurfaceTexture = new IndependentSurfaceTexture(eglWrapper);
                independentSurfaceTexture.setSize(outWidth, outHeight);

                surfaceTexture = independentSurfaceTexture.getSurfaceTexture();
                textureId = independentSurfaceTexture.getTextureId();

                if (surfaceTexture != null) {
                    surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            if (filterRenderSink != null) {
                                filterRenderSink.onFrameAvailable(surfaceTexture);
                            }
                        }
                    });
                }

                if (filterRenderSink != null) {
                    filterRenderSink.setDisplaySurface(surfaceHolderRef.get().getSurface());
                }

                if (renderSink != null) {
                    renderSink.setDisplaySurface((Object) surfaceTexture);
                }
            } else {
                // Otherwise the main sink draws straight onto the holder's surface in both
                // playback and encode mode.
                if (renderSink != null)
                    renderSink.setDisplaySurface(surfaceHolderRef.get().getSurface());
            }

        } else {
            if (renderSink != null)
                renderSink.setDisplaySurface(surfaceHolderRef.get().getSurface());
        }
    }

    /**
     * Tears down in order. The stop flag is set first so the sink sees it, then looping is
     * switched off and decoding paused, then sources, sinks, processors, encoder, player and EGL
     * are freed. Clearing effectModel makes the next start build a fresh pipeline; objects nulled
     * here are recreated by setupPipeline.
     */
    public void release() {
        synchronized (configLock) {
            stopped.set(true);

            // In playback mode a looping manager is paused first so it does not loop back while
            // being released.
            if (sourceManager != null && playbackMode) {
                sourceManager.setLoop(false);
                sourceManager.pause();
            }

            if (sourceManager != null) {
                sourceManager.release();
                sourceManager = null;
            }

            if (mediaSourceConfig != null) {
                mediaSourceConfig.release();
                mediaSourceConfig = null;
            }
            if (renderSink != null) {
                renderSink.release();
                renderSink = null;
            }

            if (filterRenderSink != null) {
                filterRenderSink.release();
                filterRenderSink = null;
            }

            if (independentSurfaceTexture != null) {
                independentSurfaceTexture.release();
                independentSurfaceTexture = null;
            }

            if (audioMixer != null) {
                audioMixer.release();
                audioMixer = null;
            }

            if (speedControl != null) {
                speedControl.release();
                speedControl = null;
            }

            if (audioScaleProcessor != null) {
                audioScaleProcessor.release();
                audioScaleProcessor = null;
            }

            if (pitchShiftProcessor != null) {
                pitchShiftProcessor.release();
                pitchShiftProcessor = null;
            }

            if (externTextureInput != null) {
                externTextureInput = null;
            }

            if (encoder != null) {
                encoder.release();
                encoder = null;
            }

            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }

            if (mainHandler != null) {
                mainHandler = null;
            }

            if (sharedEglContext != null) {
                sharedEglContext.release();
                sharedEglContext = null;
                eglWrapper = null;
            }

            surfaceHolderRef = null;

            effectModel = null;

            started = false;
        }
    }

    /**
     * On the independent-texture playback path the filter goes to filterRenderSink; otherwise it
     * goes to the main sink. The filter is also stored even when no sink exists yet.
     */
    public void setFilter(final BasicFilter filter) {
        this.basicFilter = filter;

        if (filterRenderSink == null || !playbackMode || !useIndependentTexture) {
            if (renderSink != null) {
                renderSink.setFilter(basicFilter);
            }
        } else {
            filterRenderSink.setFilter(basicFilter);
        }
    }

    /**
     * Encode mode always reports false, whatever the pipeline is doing.
     */
    public boolean isPlaying()
    {
        if (playbackMode)
            return playing;
        else
            return false;
    }

    /**
     * Has an effect only when a background mixer exists.
     */
    public void setBackgroundVolume(float volume)
    {
        if (audioMixer != null)
            audioMixer.setSecondaryVolume(volume);
    }

    /**
     * Sets the source track's volume in the mixer or in the standalone volume control, whichever
     * exists.
     */
    public void setVolume(float volume)
    {
        if (audioMixer != null)
            audioMixer.setPrimaryVolume(volume);

        if (audioVolumeControl != null) {
            audioVolumeControl.setVolume(volume);
        }
    }

    /**
     * Null means no pipeline is set up, so the next start builds one.
     */
    EffectModel effectModel;

    /**
     * Does nothing before prepare creates the source manager. Decoding pauses and the sink, speed
     * control and audio stages are flushed before the jump. For example, seekTo(1500) stores
     * ptsOffset = 1,500,000 and seeks the manager there, and later timestamps report from that
     * point.
     */
    public void seekTo(long pos) {
        if (sourceManager != null) {
            sourceManager.pause();

            if (renderSink != null) {
                renderSink.flush();
            }

            if (speedControl != null) {
                speedControl.reset();
            }

            if (audioMixer != null)
                audioMixer.restart();

            if (audioScaleProcessor != null) {
                audioScaleProcessor.restart();
            }

            if (audioPlayer != null) {
                audioPlayer.flush();
            }

            playing = true;

            pos = ptsOffset = pos * 1000;

            sourceManager.seekTo(pos);
        }
    }

    /**
     * Marks playback stopped after seeking. With first set, audio stays paused and
     * onRenderFirstFrame pauses the rest once the frame at the new position is drawn.
     */
    public void seekToWithPause(long pos, boolean first) {
        pauseAfterFirstFrame = first;

        seekTo(pos);

        playing = false;

        if (pauseAfterFirstFrame && audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Asks the main sink to draw again, for example after a filter change while paused.
     */
    public void requestRender() {
        if (renderSink != null) {
            renderSink.requestRender();
        }
    }

    /**
     * Sets the filter on the input render rather than on the sink: the secondary one on the
     * independent-texture path, the main one otherwise.
     */
    public void updateFilter(final BasicFilter filter) {
        if (filterRenderSink == null || !useIndependentTexture) {
            if (externTextureInput != null) {
                externTextureInput.setFilter(filter);
            }
        } else {
            if (secondaryTextureInput != null) {
                secondaryTextureInput.setFilter(filter);
            }
        }
    }

}
