package com.talvetra.baseutil;

/**
 * Counters of the video and audio that one link-mic member sends.
 */
public class MemberStatistics {

    private final long userId;
    private long videoBytes;
    private int videoFrames;
    private int keyFrames;
    private int width;
    private int height;
    private long audioRecvBytes;
    private boolean videoMuted;

    public MemberStatistics(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public synchronized void addVideoFrame(int size, boolean isKey, int width, int height) {
        videoBytes += size;
        videoFrames++;
        if (isKey) {
            keyFrames++;
        }
        this.width = width;
        this.height = height;
    }

    public void setAudioRecvBytes(long audioRecvBytes) {
        this.audioRecvBytes = audioRecvBytes;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public synchronized String toStatsString() {
        return "(" + userId + "," + videoBytes + "," + videoFrames + "," + keyFrames + "," + width + ","
                + height + "," + audioRecvBytes + "," + (videoMuted ? 1 : 0) + ")";
    }
}
