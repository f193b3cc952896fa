/*
 * Event carrying a state int from the constructor, replaceable with setState. No state constants
 * are defined, so callers supply the values.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 开启声音效果耳返事件
 */
public class SoundEffectOpenPhoneEarBackEvent extends BaseEvent {
    public SoundEffectOpenPhoneEarBackEvent(int state){
        this.state = state;
    }
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
