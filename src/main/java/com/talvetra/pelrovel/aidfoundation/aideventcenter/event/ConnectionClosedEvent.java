package com.talvetra.pelrovel.aidfoundation.aideventcenter.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * The connection to the host was closed; message, reason and e hold the same text.
 */
public class ConnectionClosedEvent extends BaseEvent {

    public static final int TYPE_CLOSED_BY_USER = 0;
    public static final int TYPE_CLOSED_BY_SERVER = 1;
    public static final int TYPE_CLOSED_BY_ERROR = 2;

    public int closeType;
    public String message;
    public String reason;
    public String e;

    public ConnectionClosedEvent(int closeType, String message) {
        this.closeType = closeType;
        this.message = message;
        this.reason = message;
        this.e = message;
    }
}
