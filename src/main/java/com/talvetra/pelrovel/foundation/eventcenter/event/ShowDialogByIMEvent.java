/*
 * Event carrying a dialog type int and a message string, both fixed by the constructor because
 * there are no setters.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ShowDialogByIMEvent extends BaseEvent {

    public ShowDialogByIMEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
