/*
 * Carries a room connection status code; STATE_ONE and STATE_TWO name 1 and 2, but the constructor
 * and setter take any int.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class IMRoomReceiveConnStatusEvent extends BaseEvent {
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    private int status;

    public IMRoomReceiveConnStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
