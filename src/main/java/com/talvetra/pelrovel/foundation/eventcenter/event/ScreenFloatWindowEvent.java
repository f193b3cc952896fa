/*
 * Event carrying an int status and a free-text reason. The stopped (0) and started (1) codes are
 * grouped in the nested StreamStatus annotation.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ScreenFloatWindowEvent extends BaseEvent {

    public int status;
    public String reason;

    public ScreenFloatWindowEvent(int status,String reson) {
        this.status = status;
        this.reason = reson;
    }

    public @interface StreamStatus {
        int STATUS_STOPPED = 0;
        int STATUS_STARTED = 1;
    }
}
