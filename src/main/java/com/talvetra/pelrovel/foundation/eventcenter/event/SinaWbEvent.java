/*
 * Event carrying one message text, fixed at construction with no setter.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class SinaWbEvent extends BaseEvent {

    public SinaWbEvent(String msg) {
        this.text = msg;
    }

    private String text;

    public String getText() {
        return text;
    }
}
