/*
 * Event carrying one number in a public, writable field.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class OnlineNumberEvent  extends BaseEvent{

    public OnlineNumberEvent(int number) {
        this.number = number;
    }

    public int number;

}
