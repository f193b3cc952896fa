/*
 * Carries ended and visible flags; the constructor takes ended first, the reverse of the field
 * order.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class EndGuideDisplayEvent extends BaseEvent {

    public boolean visible = false;
    public boolean ended = false;
    public EndGuideDisplayEvent(boolean ended , boolean visible){

        this.ended = ended;
        this.visible = visible;

    }
}
