package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Posted when the anchor switches linking on or off in the connect settings.
 */
public class LinkSettingEvent extends BaseEvent {

    public boolean enabled;

    public LinkSettingEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
