package com.talvetra.pelrovel.aidfoundation.aideventcenter.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * The push stream to the host broke off.
 */
public class StreamDisconnectEvent extends BaseEvent {

    public static final int TYPE_DEFAULT = 1;

    private int type;

    public StreamDisconnectEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
