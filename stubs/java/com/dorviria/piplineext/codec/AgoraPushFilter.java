package com.dorviria.piplineext.codec;

import android.content.Context;

import com.core.glcore.video.VideoChannelListener;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.codec.MediaCodecFilter;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.piplineext.MRtcStatsUpdataHandle;
import com.dorviria.piplineext.VideoChannelListenerEx;
import com.dorviria.piplineext.VideoTextureListener;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;

import io.agora.rtc.RtcEngine;

/**
 * Stand-in for the media engine's Agora link-mic push filter (encoder and RTC sender). Nothing is
 * sent: the settings are accepted and the queries answer with neutral values.
 */
public class AgoraPushFilter extends MediaCodecFilter implements IAudioCodecInput {

    public AgoraPushFilter(Context context, int width, int height, MRRecordParameters parameters) {
        super(context);
        this.outputWidth = width;
        this.outputHeight = height;
        this.recordParams = parameters;
    }

    @Override
    public void setFrameCallback(AudioFrameAvailabelCallback callback) {
    }

    @Override
    public boolean isRunning() {
        return isStarted();
    }

    public void applyOverlay(boolean p0, String p1) {
    }

    public void applyUidMute(int p0, boolean p1) {
    }

    public int applyZoomLevel(int p0) {
        return p0;
    }

    public long getDurationMs() {
        return 0;
    }

    public float getMicVolume() {
        return 0;
    }

    public long getPositionMs() {
        return 0;
    }

    public RtcEngine getRtcEngine() {
        return null;
    }

    public float getVolume() {
        return 0;
    }

    public void load(String p0) {
    }

    public void play() {
    }

    public void resume() {
    }

    public void setAttachedMode(boolean p0) {
    }

    public void setAudioCodec(String p0) {
    }

    public void setAudioFrameCallbackEnabled(boolean p0) {
    }

    public void setAudioHandler(MRtcAudioHandler p0) {
    }

    public void setBeautyLevel(int p0) {
    }

    public void setCameraId(String p0) {
    }

    public void setChannelHandler(MRtcChannelHandler p0) {
    }

    public void setChannelListener(VideoChannelListener p0) {
    }

    public void setChannelListenerEx(VideoChannelListenerEx p0) {
    }

    public void setChannelMode(int p0) {
    }

    public void setDualStream(boolean p0) {
    }

    public void setEchoCancel(boolean p0) {
    }

    public void setEncoderProfile(String p0) {
    }

    public void setEventHandler(MRtcEventHandler p0) {
    }

    public void setFilterName(String p0) {
    }

    public void setFlashEnabled(boolean p0) {
    }

    public void setHdrEnabled(boolean p0) {
    }

    public void setLocalAudioMuted(boolean p0) {
    }

    public void setLowLatency(boolean p0) {
    }

    public void setMicMuted(boolean p0) {
    }

    public void setMicVolume(float p0) {
    }

    public void setMirrored(boolean p0) {
    }

    public void setNoiseSuppression(boolean p0) {
    }

    public void setPositionMs(int p0) {
    }

    public void setPreviewFpsLimit(int p0) {
    }

    public void setPreviewMirror(boolean p0) {
    }

    public void setPreviewPaused(boolean p0) {
    }

    public void setQualityHandler(MRtcQualityHandler p0) {
    }

    public void setRemoteAudio(long p0, boolean p1) {
    }

    public void setRemoteVideoMode(int p0) {
    }

    public void setRemoteVideoMuted(long p0, boolean p1) {
    }

    public void setResolution(int p0, int p1) {
    }

    public void setRotationAngle(int p0) {
    }

    public void setSpeakerMuted(boolean p0) {
    }

    public void setStabilization(boolean p0) {
    }

    public void setStatsHandler(MRtcStatsUpdataHandle p0) {
    }

    public void setStreamTag(String p0) {
    }

    public void setTextOverlay(String p0) {
    }

    public void setTextureListener(VideoTextureListener p0) {
    }

    public void setVideoBitrate(int p0) {
    }

    public void setVideoMuted(boolean p0) {
    }

    public void setVideoSource(int p0) {
    }

    public void setVolume(float p0) {
    }

    public void startRecordingTo(String p0, boolean p1, boolean p2, int p3) {
    }

    public int toggleTorch(boolean p0) {
        return 0;
    }
}
