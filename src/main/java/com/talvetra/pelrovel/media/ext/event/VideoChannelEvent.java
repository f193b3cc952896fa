/*
 * Carries the settings for one video channel: its id, a mode, the SurfaceView it draws to, the
 * input pipeline feeding it and a frame rate. All five values are set once in the constructor and
 * exposed only through getters, so an event cannot change after it is built.
 */
package com.talvetra.pelrovel.media.ext.event;

import android.view.SurfaceView;

import com.dorviria.pub.implement.input.BaseInputPipline;

public class VideoChannelEvent {
    public static final int CHANNEL_MAIN = 0;
    public static final int CHANNEL_SUB = 1;

    private long channelId;
    private int mode;
    private SurfaceView surfaceView;
    private BaseInputPipline pipeline;
    private int frameRate;

    public VideoChannelEvent(long chennelId, int mode, SurfaceView surfaceView, BaseInputPipline pipeline, int frameRate) {
        channelId = chennelId;
        this.surfaceView = surfaceView;
        this.pipeline = pipeline;
        this.frameRate = frameRate;
        this.mode = mode;
    }

    public BaseInputPipline getPipeline() {
        return pipeline;
    }

    public int getMode() {
        return mode;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public long getChannelId() {
        return channelId;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
