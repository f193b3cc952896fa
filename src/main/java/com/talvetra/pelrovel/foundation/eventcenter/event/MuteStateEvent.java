/*
 * Event carrying a mute state int and whether it concerns the author; the one-argument constructor
 * sets author to false. toString joins both values into one bracketed string.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 静音状态改变事件
 */
public class MuteStateEvent extends BaseEvent {
    public MuteStateEvent(int state) {
        this.muteState = state;
        this.author = false;
    }

    public MuteStateEvent(int state, boolean isAuthor){
        this.muteState = state;
        this.author = isAuthor;
    }

    public boolean author = false;
    public int muteState;

    @Override
    public String toString() {
        return "[mute=" + muteState + "isAuthor=" + author + "]";
    }
}
