package com.talvetra.pelrovel.aidfoundation.aideventcenter.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * Whether connecting to the host succeeded.
 */
public class ConnectionEvent extends BaseEvent {

    public boolean connected;

    public ConnectionEvent(boolean connected) {
        this.connected = connected;
    }
}
