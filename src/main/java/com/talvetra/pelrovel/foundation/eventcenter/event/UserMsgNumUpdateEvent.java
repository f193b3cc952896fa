/*
 * Event carrying a message count as a String, not an int, so receivers must parse it or display it
 * as given.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class UserMsgNumUpdateEvent extends BaseEvent {

    private String msgNum;

    public UserMsgNumUpdateEvent(String msgNum) {
        this.msgNum = msgNum;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }
}
