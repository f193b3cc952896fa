/*
 * Carries a single public background flag, set at construction and writable afterwards.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class BackgroundStatusEvent extends BaseEvent {
    public boolean background;

    public BackgroundStatusEvent(boolean background) {
        this.background = background;
    }
}
