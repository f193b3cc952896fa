package com.talvetra.pelrovel.aidfoundation.aideventcenter.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * Stream status for the floating window: 0 stopped, 1 started, with a reason.
 */
public class ScreenFloatWindowEvent extends BaseEvent {

    public int status;
    public String reason;

    public ScreenFloatWindowEvent(int status, String reason) {
        this.status = status;
        this.reason = reason;
    }
}
