/*
 * Event that reports whether a connection attempt succeeded, through the public success flag.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ConnectionEvent extends BaseEvent {

    public ConnectionEvent(boolean isSuccess) {
        this.success = isSuccess;
    }

    public boolean success = false;
}
