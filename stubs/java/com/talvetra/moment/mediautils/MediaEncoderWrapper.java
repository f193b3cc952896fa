package com.talvetra.moment.mediautils;

import android.os.Bundle;
import com.core.glcore.config.PacketData;
import com.talvetra.moment.config.MRecorderActions;

import android.view.Surface;

/**
 * Stand-in for the video recorder engine's MediaEncoderWrapper (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class MediaEncoderWrapper {
    public interface OnFeedingTimestampFromOutter {
        long getFeedingTimestamp();
    }

    public void enableAutoStart() {
    }

    public Surface getInputSurface() {
        return null;
    }

    public boolean prepare() {
        return true;
    }

    public void release() {
    }

    public void setAudioConfig(int p0, int p1, int p2, int p3, int p4) {
    }

    public void setAudioParams(int p0, int p1, int p2, int p3, int p4) {
    }

    public void setEncoderParameters(Bundle p0) {
    }

    public void setErrorListener(MRecorderActions.OnProcessErrorListener p0) {
    }

    public void setOutputPath(String p0) {
    }

    public void setParameters(Bundle p0) {
    }

    public boolean start() {
        return false;
    }

    public boolean startEncoding() {
        return true;
    }

    public void stop() {
    }

    public void writeAudio(PacketData p0) {
    }

    public void writeAudioFrame(PacketData p0) {
    }

    public void writeAudioPacket(PacketData p0) {
    }

    public static int DEFAULT_CODEC;

    public static int VIDEO_COLOR_FORMAT;

    public static int VIDEO_ENCODE_MODE;

    public void setVideoConfig(int width, int height, int frameRate, int bitrate, int keyFrameInterval, int colorFormat,
                               int encodeMode) {
    }

    public void setVideoParams(int width, int height, int frameRate, int bitrate, int keyFrameInterval, int colorFormat,
                               int profile) {
    }

    public void setFeedingTimestampListener(OnFeedingTimestampFromOutter listener) {
    }
}
