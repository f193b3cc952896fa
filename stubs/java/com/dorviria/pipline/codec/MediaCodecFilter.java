package com.dorviria.pipline.codec;

import android.content.Context;
import android.media.MediaFormat;
import android.opengl.EGLContext;

import com.dorviria.pipline.MomoInterface.IReconnectFilter;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.meidautil.MediaEncoderWrapper;
import com.dorviria.pipline.meidautil.MuxerWrapper;
import com.core.glcore.video.VideoChannelListener;
import com.dorviria.piplineext.MRtcStatsUpdataHandle;
import com.dorviria.piplineext.VideoChannelListenerEx;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.baseutil.SavedFrames;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media engine's encoder filter (hands the rendered frames to a MediaCodec
 * encoder and the encoded data to a muxer or a sender). Nothing is encoded: it keeps the record
 * state, offers the hooks its subclasses override, and reads H.264 key frames from the data it
 * is given.
 */
public class MediaCodecFilter extends MediaBaseCodecFilter {

    /** Told of recording errors and progress. */
    public interface RecordListener {
        void onError(Exception e);

        void onProgress(long timeMs);
    }

    protected Context context;
    protected RecordListener listener;
    protected boolean prepared;
    private boolean capturing;
    protected IReconnectFilter.OnReconnectStatusListener reconnectStatusListener;
    protected int retryCount;

    public MediaCodecFilter() {
    }

    public MediaCodecFilter(Context context) {
        this.context = context;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /* reconnect and audio input (see IReconnectFilter, IAudioCodecInput) */

    public void start() {
        startEncode();
    }

    public void stop() {
        stopEncode();
    }

    public void setReconnectStatusListener(IReconnectFilter.OnReconnectStatusListener listener) {
        this.reconnectStatusListener = listener;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void attachPipeline(MomoPipeline pipeline) {
        if (pipeline instanceof MomoProcessingPipeline) {
            this.pipeline = (MomoProcessingPipeline) pipeline;
        }
    }

    /* hooks */

    public MediaEncoderWrapper createEncoderWrapper() {
        return new MediaEncoderWrapper();
    }

    public MuxerWrapper getMuxer() {
        return null;
    }

    public MuxerWrapper getMuxerWrapper() {
        return getMuxer();
    }

    public void startRecording(MRRecordParameters params, EGLContext context) {
        initWithContext(params, context);
        startEncode();
    }

    public void stopRecording() {
        stopEncode();
    }

    public void stopRecord() {
        recorderStopped = true;
        stopEncode();
    }

    public void pauseRecord() {
        pushPaused = true;
    }

    public void resumeRecord() {
        pushPaused = false;
    }

    public boolean isRecordPaused() {
        return pushPaused;
    }

    public void setPaused(boolean paused) {
        pushPaused = paused;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean acceptFrame(ByteBuffer frame) {
        return started && !pushPaused;
    }

    public void release() {
        stopEncode();
    }

    public MomoCodec.MomoCodecState getCodecState() {
        return codecState;
    }

    public void onOutputBuffer(ByteBuffer outputBuffer) {
    }

    public void onInputBuffer(ByteBuffer inputBuffer) {
    }

    public void onSavedFrames(SavedFrames frames) {
    }

    public void setVideoOrientation(int orientation) {
    }

    public void setLocation(float latitude, float longitude) {
    }

    public MediaBaseCodecFilter asFilter() {
        return this;
    }

    public void onFileReady(String file) {
    }

    public boolean isReady() {
        return prepared;
    }

    public void encodeCaptureFrame(ByteBuffer capture) {
        frameIndex++;
    }

    public void setRenderSize(int width, int height) {
        setSize(width, height);
    }

    public void setStreamFlag(boolean flag) {
    }

    public void setPush2Wifi(int push2Wifi) {
    }

    public void startMuxer() {
    }

    public void stopMuxer() {
    }

    public void writeRawPacket(ByteBuffer packet, long pts) {
    }

    public void writeExternSoftVideoSample(ByteBuffer outBuffer) {
    }

    public boolean writeSoftVideoSample(ByteBuffer rgb) {
        return false;
    }

    public boolean startCapture() {
        capturing = true;
        return true;
    }

    public boolean stopCapture() {
        capturing = false;
        return true;
    }

    public boolean startDualCapture() {
        return false;
    }

    public boolean stopDualCapture() {
        return false;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public boolean isDoublePush() {
        return false;
    }

    public void setAudioFrameCallback(IAudioCodecInput.AudioFrameAvailabelCallback callback) {
    }

    public void setFrameCallback(IAudioCodecInput.AudioFrameAvailabelCallback callback) {
        setAudioFrameCallback(callback);
    }

    /* statistics: nothing is encoded, so there is nothing to count */

    public long getAudioCacheSize() {
        return 0;
    }

    public long getAudioCaptureStartTs() {
        return 0;
    }

    public long getAudioCodecFirstFrameTs() {
        return 0;
    }

    public long getAudioCodecStartTs() {
        return 0;
    }

    public int getAudioFrameRate() {
        return 0;
    }

    public int getAudioPlaysegs() {
        return 0;
    }

    public int getBytes() {
        return 0;
    }

    public int getCaptureFrameCount() {
        return 0;
    }

    public long getConnectEndTs() {
        return 0;
    }

    public long getConnectStartTs() {
        return 0;
    }

    public String getCpuusage() {
        return null;
    }

    public int getDecodeFps() {
        return 0;
    }

    public int getDecodeFrameCount() {
        return 0;
    }

    public long getDnsParseTime() {
        return 0;
    }

    public long getDroppedAudioFrames() {
        return 0;
    }

    public long getDroppedFrames() {
        return 0;
    }

    public long getDroppedVideoFrames() {
        return 0;
    }

    public int getEncodeDataSize() {
        return 0;
    }

    public int getEncodeFrameCount() {
        return 0;
    }

    public int[] getEncodeSize() {
        return null;
    }

    public long getFirstFrameSendTime() {
        return 0;
    }

    public long getFirstPacketRecvTs() {
        return 0;
    }

    public long getFirstPacketSentTs() {
        return 0;
    }

    public String getGSRemoteVideoStats() {
        return null;
    }

    public long getInputWidth() {
        return 0;
    }

    public String getMemoryusage() {
        return null;
    }

    public int getPlaySeconds() {
        return 0;
    }

    public int getPlaysegs() {
        return 0;
    }

    public int getPushFps() {
        return pushFps;
    }

    public int getPushQuality() {
        return pushQuality;
    }

    public int getRenderFrameCount() {
        return 0;
    }

    public String getRoomType() {
        return null;
    }

    public long getServerConnectTime() {
        return 0;
    }

    public int getSize() {
        return 0;
    }

    public String getVersion() {
        return null;
    }

    public long getVideoCacheSize() {
        return 0;
    }

    public long getVideoCaptureStartTs() {
        return 0;
    }

    public long getVideoCodecFirstFrameTs() {
        return 0;
    }

    public long getVideoCodecStartTs() {
        return 0;
    }

    public long getVideoDelay() {
        return 0;
    }

    public int getVideoPlaysegs() {
        return 0;
    }

    public String getVideoSegs() {
        return null;
    }

    public int getViewWidth() {
        return 0;
    }

    public int getViewX() {
        return 0;
    }

    public int getViewY() {
        return 0;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public long getCpuTime() {
        return 0;
    }

    public long getStartTimeMs() {
        return 0;
    }

    public int getErrorCount() {
        return 0;
    }

    public String getSessionId() {
        return null;
    }

    public long getStopTimeMs() {
        return 0;
    }

    public long getRttMs() {
        return 0;
    }

    public int getDroppedFrameCount() {
        return 0;
    }

    public int getFrameRate() {
        return 0;
    }

    public int getQuality() {
        return 0;
    }

    public int getRetryCount() {
        return 0;
    }

    public long getDurationMs() {
        return 0;
    }

    public long getPauseTimeMs() {
        return 0;
    }

    public long getMemoryUsage() {
        return 0;
    }

    public String getDeviceModel() {
        return null;
    }

    public int getChannelCount() {
        return 0;
    }

    public long getFreeMemory() {
        return 0;
    }

    public long getCaptureTimeMs() {
        return 0;
    }

    public long getTotalTime() {
        return 0;
    }

    public long getEncodedBytes() {
        return 0;
    }

    public String getCodecName() {
        return null;
    }

    public int getCodecProfile() {
        return 0;
    }

    public long getResumeTimeMs() {
        return 0;
    }

    public int getReconnectCount() {
        return 0;
    }

    public long getStallCount() {
        return 0;
    }

    public long getAudioEncodeTimeMs() {
        return 0;
    }

    public int getCodecLevel() {
        return 0;
    }

    public String getAppVersion() {
        return null;
    }

    public int getCpuCount() {
        return 0;
    }

    public long getJitterMs() {
        return 0;
    }

    public long getRenderTimeMs() {
        return 0;
    }

    public long getVideoEncodeTimeMs() {
        return 0;
    }

    public long getPacketLoss() {
        return 0;
    }

    public int getNetworkType() {
        return 0;
    }

    public int getKeyFrameInterval() {
        return 0;
    }

    public String getLogTag() {
        return null;
    }

    public long getUploadSpeed() {
        return 0;
    }

    public int getFrameDropRate() {
        return 0;
    }

    /* encoded data helpers */

    /** Adds a track to the muxer; -1 without one. */
    protected int addMediaTrack(MediaFormat format, int trackId) {
        return -1;
    }

    /** Whether the first length bytes of an Annex-B H.264 buffer hold an IDR slice (NAL type 5). */
    protected boolean containsIdr(ByteBuffer data, int length) {
        int end = Math.min(length, data.limit());
        for (int i = 0; i + 3 < end; i++) {
            if (data.get(i) == 0 && data.get(i + 1) == 0 && data.get(i + 2) == 1) {
                if ((data.get(i + 3) & 0x1f) == 5) {
                    return true;
                }
                i += 2;
            }
        }
        return false;
    }

    protected boolean isKeyFrame(ByteBuffer data, int length) {
        return containsIdr(data, length);
    }

    /** The frame as it is sent: the data itself, as no header is added. */
    protected ByteBuffer prepareVideoFrame(ByteBuffer data, int length, boolean keyFrame, int index) {
        return data;
    }

    protected ByteBuffer prepareVideoPacket(ByteBuffer data, int length, boolean keyFrame) {
        return data;
    }

    /* push controls of the link-mic filters: accepted, nothing to apply them to */

    public void addRemoteStream(long p0, String p1, boolean p2) {
    }

    public void applyFilterEffect(String p0, boolean p1, boolean p2, int p3) {
    }

    public void attachAudioHandler(MRtcAudioHandler p0) {
    }

    public void attachChannelHandler(MRtcChannelHandler p0) {
    }

    public void enableOverlay(boolean p0, String p1) {
    }

    public float getMicVolume() {
        return 0;
    }

    public float getVolume() {
        return 0;
    }

    public void load(String p0) {
    }

    public int queryEffectIntensity(int p0) {
        return 0;
    }

    public int queryState(boolean p0) {
        return 0;
    }

    public void reset() {
    }

    public void resume() {
    }

    public void setAutoFocus(boolean p0) {
    }

    public void setBeautyEnabled(boolean p0) {
    }

    public void setBeautyPath(String p0) {
    }

    public void setChannelListener(VideoChannelListener p0) {
    }

    public void setChannelListenerEx(VideoChannelListenerEx p0) {
    }

    public void setEchoCancel(boolean p0) {
    }

    public void setEnabled(boolean p0) {
    }

    public void setExposure(int p0) {
    }

    public void setFilterOption(boolean p0) {
    }

    public void setFilterPath(String p0) {
    }

    public void setFocusMode(int p0) {
    }

    public void setFrameRate(int p0) {
    }

    public void setFrontMirror(boolean p0) {
    }

    public void setLocalMute(boolean p0) {
    }

    public void setLogoPath(String p0) {
    }

    public void setLowLatency(boolean p0) {
    }

    public void setMaxBitrate(int p0) {
    }

    public void setMicVolume(float p0) {
    }

    public void setMusicPath(String p0) {
    }

    public void setMuteState(boolean p0) {
    }

    public void setNightMode(boolean p0) {
    }

    public void setNoiseSuppression(boolean p0) {
    }

    public void setPositionMs(int p0) {
    }

    public void setProcessing(boolean p0) {
    }

    public void setPushEnabled(boolean p0) {
    }

    public void setQualityLevel(int p0) {
    }

    public void setResolution(int p0, int p1) {
    }

    public void setRotation(int p0) {
    }

    public void setSilentMode(boolean p0) {
    }

    public void setStabilization(boolean p0) {
    }

    public void setStatsHandle(MRtcStatsUpdataHandle p0) {
    }

    public void setStickerPath(String p0) {
    }

    public void setTorchEnabled(boolean p0) {
    }

    public void setUserStreamEnabled(long p0, boolean p1) {
    }

    public void setVideoEnabledForUser(long p0, boolean p1) {
    }

    public void setVoiceChange(boolean p0) {
    }

    public void setVolume(float p0) {
    }

    public void setWatermarkPath(String p0) {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }
}
