/*
 * Event carrying one immutable state int, meant to be TYPE_NORMAL or TYPE_WAITING; the constructor
 * does not validate it.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class LinkNormalWaitingViewEvent extends BaseEvent {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_WAITING = 2;
    private int state = 0;

    public LinkNormalWaitingViewEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
