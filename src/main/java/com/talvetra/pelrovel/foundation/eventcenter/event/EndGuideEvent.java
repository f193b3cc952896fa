/*
 * Carries a message, replaced at construction, even by null.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class EndGuideEvent extends BaseEvent {

    public String message = "";

    public EndGuideEvent(String message) {
        this.message = message;
    }
}
