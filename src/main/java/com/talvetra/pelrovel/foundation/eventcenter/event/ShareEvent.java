/*
 * Event carrying share text and an int type, which default to "" and 0. Each constructor sets at
 * most one of them and leaves the other at its default, and there are no setters.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ShareEvent extends BaseEvent {

    public ShareEvent() {
        this.text = "";
        this.type = 0;
    }

    public ShareEvent(int type) {
        this.type = type;
    }

    public ShareEvent(String text) {
        this.text = text;
        this.type = 0;
    }

    private String text = "";
    private int type = 0;

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
