/*
 * Immutable record of one video channel change, built by VideoChannelModel and passed through its
 * event subject. An added event carries either a SurfaceView or an input pipeline.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

import android.view.SurfaceView;

import com.dorviria.pub.implement.input.BaseInputPipline;

public class VideoChannelEvent {
    private int eventType;
    /**
     * Values stored in eventType; VideoChannelModel treats any value other than EVENT_ADDED as a
     * removal.
     */
    public static final int EVENT_ADDED = 0;
    public static final int EVENT_REMOVED = 1;
    private long uid;
    /**
     * Zero for added events; for removals, either the channel state reason or the frame timeout
     * code.
     */
    private int code;
    private SurfaceView surfaceView;
    private BaseInputPipline pipeline;

    public VideoChannelEvent(long uid, int code, SurfaceView surfaceView, BaseInputPipline pipeline, int eventType) {
        this.uid = uid;
        this.surfaceView = surfaceView;
        this.pipeline = pipeline;
        this.eventType = eventType;
        this.code = code;
    }

    public BaseInputPipline getPipeline() {
        return pipeline;
    }

    public int getCode() {
        return code;
    }

    public int getEventType() {
        return eventType;
    }

    public long getUid() {
        return uid;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
