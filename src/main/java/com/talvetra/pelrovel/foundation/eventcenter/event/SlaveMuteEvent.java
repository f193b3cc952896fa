package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Asks a linked audience to apply a mute state; mute, muteState and a hold the same value.
 */
public class SlaveMuteEvent extends BaseEvent {

    public int mute;
    public int muteState;
    public int a;

    public SlaveMuteEvent(int mute) {
        this.mute = mute;
        this.muteState = mute;
        this.a = mute;
    }
}
