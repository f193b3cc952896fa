/*
 * Event carrying an end-reason code, normally REASON_NORMAL or REASON_ERROR; the constructor
 * stores any int unchecked, and endReason stays publicly writable.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 直播结束
 */
public class LiveEndEvent extends BaseEvent {

    public static final int REASON_NORMAL = 1;
    public static final int REASON_ERROR = 2;

    public int endReason = 0;

    public LiveEndEvent(int endReason) {
        this.endReason = endReason;
    }

    public int getEndReason() {
        return endReason;
    }
}
