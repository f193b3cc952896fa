package com.talvetra.mediacore.strinf;

/**
 * The picture settings of a stream: resolution, frame rate and bitrate.
 */
public class VideoQuality {
    public int resX;
    public int resY;
    public int framerate;
    public int bitrate;

    public VideoQuality(int resX, int resY, int framerate, int bitrate) {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.bitrate = bitrate;
    }
}
