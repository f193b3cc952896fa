/*
 * Event carrying one visibility flag, fixed at construction because there is no setter.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ServiceViewEvent extends BaseEvent {

    public ServiceViewEvent(boolean isVisible) {
        this.visible = isVisible;
    }

    public boolean isVisible() {
        return visible;
    }

    private boolean visible;
}
