package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * The offset of the video inside its view after the video size changed.
 */
public class VideoSizeChangedEvent extends BaseEvent {

    public int left;
    public int top;

    public VideoSizeChangedEvent(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
