/*
 * Event that carries a string token and an int index, posted through the BaseEvent mechanism.
 */
package com.talvetra.pelrovel.connect.friends.event;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

public class ContinuationEvent extends BaseEvent{

    public String token;
    public int index;

    public ContinuationEvent(String token, int index) {
        this.token = token;
        this.index = index;
    }
}
