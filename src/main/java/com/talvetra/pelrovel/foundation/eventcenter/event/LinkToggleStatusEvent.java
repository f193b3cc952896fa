/*
 * Event holding an on/off status int. isOn and isClosed compare it with STATUS_ON and STATUS_OFF,
 * so any other value makes both return false.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class LinkToggleStatusEvent extends BaseEvent {

    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;

    public int status;

    public LinkToggleStatusEvent(int status) {
        this.status = status;
    }

    public boolean isOn() {
        return status == STATUS_ON;
    }

    public boolean isClosed() {
        return status == STATUS_OFF;
    }
}
