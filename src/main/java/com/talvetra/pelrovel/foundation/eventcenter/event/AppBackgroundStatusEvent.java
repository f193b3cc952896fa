package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Posted when the app goes to the background (true) or comes back to the foreground (false).
 */
public class AppBackgroundStatusEvent extends BaseEvent {

    public boolean isBackground;

    public AppBackgroundStatusEvent(boolean isBackground) {
        this.isBackground = isBackground;
    }
}
