/*
 * Carries one warning status code, set at construction and replaceable with setStatus.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class IMStatusWarnEvent extends BaseEvent {
    private int status;

    public IMStatusWarnEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
