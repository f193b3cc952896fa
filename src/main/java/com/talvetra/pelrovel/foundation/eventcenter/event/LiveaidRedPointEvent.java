/*
 * Event carrying one visibility flag, fixed at construction because there is no setter.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class LiveaidRedPointEvent extends BaseEvent{

    public LiveaidRedPointEvent(boolean isVisible){
        this.visible = isVisible;
    }

    boolean visible;

    public boolean isVisible() {
        return visible;
    }
}
