/*
 * Event describing a closed connection. closeType holds the close code (the class declares user,
 * server and error constants for it), and closeTag holds a string the caller supplies. Both are
 * public fields.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ConnectionClosedEvent extends BaseEvent {

    public static final int TYPE_CLOSED_BY_USER = 0;
    public static final int TYPE_CLOSED_BY_SERVER = 1;
    public static final int TYPE_CLOSED_BY_ERROR = 2;

    public ConnectionClosedEvent(int closeType,String tag) {
        this.closeTag = tag;
        this.closeType = closeType;
    }

    public String closeTag;
    public int closeType;
}
