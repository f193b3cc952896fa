package com.dorviria.pub.implement.pusher;

import android.content.Context;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.dorviria.pipline.MomoInterface.IReconnectFilter;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.codec.MediaBaseCodecFilter;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.piplineext.MRtcStatsUpdataHandle;
import com.dorviria.piplineext.MomoPipelineExt;
import com.dorviria.piplineext.VideoChannelListenerEx;
import com.dorviria.piplineext.VideoTextureListener;
import com.dorviria.piplineext.input.TextureInput;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.implement.input.TexturePipeline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;

import io.agora.rtc.RtcEngine;

/**
 * Stand-in for the media engine's base pusher (encoder and stream sender). Nothing is encoded or
 * sent: it keeps the push state, answers with the stored settings or neutral values, and reports
 * the start and the stop of recording to the record-state listener that the module register
 * passes in.
 */
public class BasePusherPipline implements IPusherPipeline {

    protected Context context;
    protected Context pipelineContext;
    protected MomoPipelineExt pipelineExt;
    protected ISourceInput sourceInput;
    protected MRRecordParameters recordParams;
    protected MRRecordParameters recordParameters;
    protected ISurroundMusicExt surroundMusic;
    protected AudioInput audioInput;
    protected MediaBaseCodecFilter codecFilter;
    protected int channelMode;
    protected int frameRate;
    protected volatile MomoCodec.MomoCodecState state = MomoCodec.MomoCodecState.STOP;
    protected boolean paused;
    protected boolean muted;
    protected float volume = 1f;
    protected float micVolume = 1f;
    protected long timestampMs;
    protected long startTimeMs;
    protected String serverUrl;
    protected MomoPipelineWatcherBase.LogStringCallback logCallback;
    protected IReconnectFilter.OnReconnectStatusListener reconnectStatusListener;
    protected AudioInput.OnAudioFrameAvailabel audioFrameListener;
    private MomoPipelineModuleRegister.OnRecordStateListener recordStateListener;
    private static final java.util.concurrent.Executor NOTIFIER = java.util.concurrent.Executors.newSingleThreadExecutor(
            new java.util.concurrent.ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "pusher-state");
                    t.setDaemon(true);
                    return t;
                }
            });

    public BasePusherPipline(Context context, MomoPipelineExt pipelineExt, ISourceInput sourceInput,
                             MRRecordParameters recordParameters, ISurroundMusicExt surroundMusic) {
        this.context = context;
        this.pipelineContext = context;
        this.pipelineExt = pipelineExt;
        this.sourceInput = sourceInput;
        this.recordParams = recordParameters;
        this.recordParameters = recordParameters;
        this.surroundMusic = surroundMusic;
        if (surroundMusic instanceof AudioInput) {
            this.audioInput = (AudioInput) surroundMusic;
        }
    }

    /** Set by the module register that owns this pusher. */
    public void setRecordStateListener(MomoPipelineModuleRegister.OnRecordStateListener listener) {
        this.recordStateListener = listener;
    }

    /**
     * Record-state changes are reported on the notifier thread, as the engine reports them from
     * its own thread after the call that caused them has returned.
     */
    protected void notifyRecordStarted() {
        startTimeMs = System.currentTimeMillis();
        final MomoPipelineModuleRegister.OnRecordStateListener l = recordStateListener;
        if (l != null) {
            NOTIFIER.execute(new Runnable() {
                @Override
                public void run() {
                    l.a(BasePusherPipline.this);
                }
            });
        }
    }

    protected void notifyRecordStopped() {
        final MomoPipelineModuleRegister.OnRecordStateListener l = recordStateListener;
        if (l != null) {
            NOTIFIER.execute(new Runnable() {
                @Override
                public void run() {
                    l.b(BasePusherPipline.this);
                }
            });
        }
    }

    public void addRemoteStream(long p0, String p1, boolean p2) {
    }

    public void applyFilterEffect(String p0, boolean p1, boolean p2, int p3) {
    }

    public void applyOverlay(boolean p0, String p1) {
    }

    public int applyZoomLevel(int p0) {
        return 0;
    }

    public void attachAudioHandler(MRtcAudioHandler p0, int p1, int p2) {
    }

    public void attachChannelHandler(MRtcChannelHandler p0) {
    }

    public void attachQualityHandler(MRtcQualityHandler p0) {
    }

    public void b(int p0) {
    }

    public void destroy() {
        release();
    }

    public void e(boolean p0) {
    }

    public void e(int p0) {
    }

    public int enableDualStream(boolean p0) {
        return 0;
    }

    public void enableLinkMic(boolean p0) {
    }

    public void enableOverlay(boolean p0, String p1) {
    }

    public void enablePipeline(boolean p0) {
    }

    public IAudioCodecInput getAudioCodecInput() {
        return null;
    }

    public IAudioCodecInput getAudioInput() {
        return null;
    }

    public long getDurationMs() {
        return 0;
    }

    public long getElapsed() {
        return state == MomoCodec.MomoCodecState.START ? System.currentTimeMillis() - startTimeMs : 0;
    }

    public int getMemberVolume(int p0) {
        return 0;
    }

    public float getMicVolume() {
        return micVolume;
    }

    public long getPositionMs() {
        return 0;
    }

    public RtcEngine getRtcEngine() {
        return null;
    }

    public MomoCodec.MomoCodecState getState() {
        return state;
    }

    public AudioInput.OnSurroundMusicStatusListener getStatusListener() {
        return null;
    }

    public long getStreamTime() {
        return getElapsed();
    }

    public long getTimestamp() {
        return timestampMs;
    }

    public float getVolume() {
        return volume;
    }

    public void i(int p0) {
    }

    public void j(String p0) {
    }

    public void joinChannel(long p0, String p1, boolean p2) {
    }

    public void leaveChannel() {
        stop();
    }

    public boolean load(String p0) {
        return false;
    }

    public void muteLocalAudioStream(boolean p0) {
    }

    public void n() {
    }

    public void o() {
    }

    public SavedFrames onAudioFrame(SavedFrames p0) {
        return null;
    }

    public void onVideoChannelAddedExt(long p0, TextureInput p1, int p2, int p3) {
    }

    public void onVideoChannelRemoveExt(long p0, int p1) {
    }

    public void pause() {
        paused = true;
    }

    public void play() {
    }

    public void q(boolean p0) {
    }

    public int queryEffectIntensity(int p0) {
        return 0;
    }

    public int queryState(boolean p0) {
        return 0;
    }

    public void r(boolean p0) {
    }

    public void release() {
        if (state == MomoCodec.MomoCodecState.START) {
            stop();
        }
    }

    public void reset() {
    }

    public void resetPipeline() {
    }

    public void resume() {
        paused = false;
    }

    public void seekTo(int p0, int p1, float p2) {
    }

    public void setAec(boolean p0) {
    }

    public void setAppId(String p0) {
    }

    public void setAttachedMode(boolean p0) {
    }

    public void setAudioBitrate(int p0) {
    }

    public void setAudioCodec(String p0) {
    }

    public void setAudioEnabled(boolean p0) {
    }

    public void setAudioFrameCallback(AudioInput.OnAudioFrameAvailabel p0) {
        this.audioFrameListener = p0;
    }

    public void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel p0) {
        this.audioFrameListener = p0;
    }

    public void setAudioHandler(MRtcAudioHandler p0, int p1, int p2) {
    }

    public void setAudioMode(int p0) {
    }

    public void setAudioMuted(boolean p0) {
    }

    public void setAudioOnly(boolean p0) {
    }

    public void setAudioOnlyMode(boolean p0) {
    }

    public void setAudioProfile(int p0) {
    }

    public void setAutoFocus(boolean p0) {
    }

    public void setBeautyEnabled(boolean p0) {
    }

    public void setBeautyLevel(int p0) {
    }

    public void setBeautyPath(String p0) {
    }

    public void setBitrate(int p0) {
    }

    public void setBitrate(long p0) {
    }

    public void setCameraId(String p0) {
    }

    public void setCameraPreview(boolean p0) {
    }

    public void setChannelHandler(MRtcChannelHandler p0) {
    }

    public void setChannelKey(String p0) {
    }

    public void setChannelListener(VideoChannelListener p0) {
    }

    public void setChannelMode(int p0) {
        this.channelMode = p0;
    }

    public void setChannelMute(int p0, boolean p1) {
    }

    public void setChannelProfile(int p0) {
    }

    public void setChannelSolo(int p0, boolean p1) {
    }

    public void setChannels(int p0) {
    }

    public void setClientRole(int p0) {
    }

    public void setCodecType(int p0) {
    }

    public void setDebugMode(boolean p0) {
    }

    public void setDebugTag(String p0) {
    }

    public void setDualStream(boolean p0) {
    }

    public void setDuration(long p0) {
    }

    public void setEchoCancel(boolean p0) {
    }

    public void setEnabled(boolean p0) {
    }

    public void setEncoderProfile(String p0) {
    }

    public void setEncoderType(int p0) {
    }

    public void setEventHandler(MRtcEventHandler p0) {
    }

    public void setExposure(int p0) {
    }

    public void setExtraInfo(String p0) {
    }

    public void setFilterName(String p0) {
    }

    public void setFilterOption(boolean p0) {
    }

    public void setFilterPath(String p0) {
    }

    public void setFlashEnabled(boolean p0) {
    }

    public void setFocusMode(int p0) {
    }

    public void setFocusModeAndLock(int p0, boolean p1) {
    }

    public void setFrameRate(int p0) {
        this.frameRate = p0;
    }

    public void setFrontMirror(boolean p0) {
    }

    public void setGopLength(int p0) {
    }

    public void setHardwareEncode(boolean p0) {
    }

    public void setHdrEnabled(boolean p0) {
    }

    public void setHeadsetListener(AudioInput.OnWiredHeadsetStatusListener p0) {
    }

    public void setLinkAudioEnabled(boolean p0) {
    }

    public void setLinkEnabled(boolean p0) {
    }

    public void setLinkMicAudioEnabled(boolean p0) {
    }

    public void setLinkMicMode(int p0) {
    }

    public void setLinkMicOption(int p0) {
    }

    public void setLinkMirror(boolean p0) {
    }

    public void setLinkMode(int p0) {
    }

    public void setLinkUrl(String p0) {
    }

    public void setLiveUrl(String p0) {
    }

    public void setLocalAudioEnabled(boolean p0) {
    }

    public void setLocalMergeSei(String p0) {
    }

    public void setLocalMute(boolean p0) {
    }

    public void setLocalStream(boolean p0, String p1) {
    }

    public void setLogCallback(MomoPipelineWatcherBase.LogStringCallback p0) {
        this.logCallback = p0;
    }

    public void setLogInterval(int p0) {
    }

    public void setLogMode(int p0) {
    }

    public void setLogoPath(String p0) {
    }

    public void setLooping(int p0, boolean p1) {
    }

    public void setLowBitsEnabled(boolean p0) {
    }

    public void setLowLatency(boolean p0) {
    }

    public void setMaxBitrate(int p0) {
    }

    public void setMemberMuted(int p0, boolean p1) {
    }

    public void setMemberStateListener(ILinkMicPusherPipeline.OnMemberState p0) {
    }

    public void setMemberVolume(int p0, int p1) {
    }

    public void setMicMuted(boolean p0) {
    }

    public void setMicVolume(float p0) {
        this.micVolume = p0;
    }

    public void setMirror(boolean p0) {
    }

    public void setMirrored(boolean p0) {
    }

    public void setMixVideoBitrate(int p0) {
    }

    public void setMusicPath(String p0) {
    }

    public void setMute(boolean p0) {
        this.muted = p0;
    }

    public void setMuted(boolean p0) {
        this.muted = p0;
    }

    public void setNightMode(boolean p0) {
    }

    public void setNoiseSuppression(boolean p0) {
    }

    public void setOutputPath(String p0) {
    }

    public void setPendingUid(int p0) {
    }

    public void setPendingUidMute(int p0, boolean p1) {
    }

    public void setPlayoutEnabled(long p0, boolean p1) {
    }

    public void setPositionMs(long p0) {
    }

    public void setPreviewEnabled(boolean p0) {
    }

    public void setPreviewFpsLimit(int p0) {
    }

    public void setPreviewMirror(boolean p0) {
    }

    public void setPreviewPaused(boolean p0) {
    }

    public void setProcessing(boolean p0) {
    }

    public void setPushEnabled(boolean p0) {
    }

    public void setPushTimeMs(long p0) {
    }

    public void setQualityHandler(MRtcQualityHandler p0) {
    }

    public void setQualityLevel(int p0) {
    }

    public void setRange(int p0, int p1) {
    }

    public void setReconnectStatusListener(IReconnectFilter.OnReconnectStatusListener p0) {
        this.reconnectStatusListener = p0;
    }

    public void setReconnectTimes(int p0) {
    }

    public void setRecordParameters(MRRecordParameters p0) {
        this.recordParams = p0;
        this.recordParameters = p0;
    }

    public void setRecording(boolean p0) {
    }

    public void setRemoteAudio(long p0, boolean p1) {
    }

    public void setRemoteVideoMuted(long p0, boolean p1) {
    }

    public void setRemoteVolume(int p0) {
    }

    public void setResolution(int p0, int p1) {
    }

    public void setRotation(int p0) {
    }

    public void setRotationAngle(int p0) {
    }

    public void setSampleRate(int p0) {
    }

    public void setRequiredApiLevel(int p0) {
    }

    public void setSdkLevel(int p0) {
    }

    public void setSei(String p0) {
    }

    public void setServerUrl(String p0) {
        this.serverUrl = p0;
    }

    public void setSilentMode(boolean p0) {
    }

    public void setSpeakerMuted(boolean p0) {
    }

    public void setSpeakerphone(boolean p0) {
    }

    public void setStabilization(boolean p0) {
    }

    public void setStatsHandle(MRtcStatsUpdataHandle p0) {
    }

    public void setStatsHandler(MRtcStatsUpdataHandle p0) {
    }

    public void setStatusListener(AudioInput.OnSurroundMusicStatusListener p0) {
    }

    public void setStickerPath(String p0) {
    }

    public void setStreamTag(String p0) {
    }

    public void setTag(String p0) {
    }

    public void setTextOverlay(String p0) {
    }

    public void setTextureListener(VideoTextureListener p0) {
    }

    public void setTimeout(int p0) {
    }

    public void setTimestampEnabled(long p0, boolean p1) {
        this.timestampMs = p0;
    }

    public void setToken(String p0) {
    }

    public void setTorchEnabled(boolean p0) {
    }

    public void setUserId(String p0) {
    }

    public void setUserInfo(int p0, String p1, boolean p2) {
    }

    public void setUserStreamEnabled(long p0, boolean p1) {
    }

    public void setVideoBitrate(int p0) {
    }

    public void setVideoChannelListener(VideoChannelListener p0) {
    }

    public void setVideoEnabled(boolean p0) {
    }

    public void setVideoEnabledForUser(long p0, boolean p1) {
    }

    public void setVideoMuted(boolean p0) {
    }

    public void setVideoProfile(int p0) {
    }

    public void setVideoSource(int p0) {
    }

    public void setVideoTextureCallback(ILinkMicPusherPipeline.OnVideoTextureListener p0) {
    }

    public void setVideoTextureListener(VideoTextureListener p0) {
    }

    public void setVideoTextureListener(ILinkMicPusherPipeline.OnVideoTextureListener p0) {
    }

    public void setVoiceChange(boolean p0) {
    }

    public void setVolume(float p0) {
        this.volume = p0;
    }

    public void setVolumeLevel(int p0) {
    }

    public void setWatermarkPath(String p0) {
    }

    public void start() {
        state = MomoCodec.MomoCodecState.START;
        notifyRecordStarted();
    }

    public void startCapture() {
    }

    public void startLink(String p0, boolean p1, boolean p2, int p3) {
    }

    public void startPreview() {
    }

    public void startRecord() {
        state = MomoCodec.MomoCodecState.START;
        notifyRecordStarted();
    }

    public void startRecordingTo(String p0, boolean p1, boolean p2, int p3) {
    }

    public void stop() {
        state = MomoCodec.MomoCodecState.STOP;
        notifyRecordStopped();
    }

    public void stopCapture() {
    }

    public void stopPreview() {
    }

    public void stopRecord() {
        state = MomoCodec.MomoCodecState.STOP;
        notifyRecordStopped();
    }

    public int toggleTorch(boolean p0) {
        return 0;
    }

    public void u(boolean p0) {
    }
}
