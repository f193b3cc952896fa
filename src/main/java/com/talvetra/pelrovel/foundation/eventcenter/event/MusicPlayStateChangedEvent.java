/*
 * Event whose public state field starts at STATE_PLAYING; senders assign it after construction to
 * report any other state.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 音乐播放状态改变
 */
public class MusicPlayStateChangedEvent extends BaseEvent {
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public int state = STATE_PLAYING;
}
