package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Asks the pop system message to close when its goto matches the given event goto (action).
 */
public class ClosePopSystemMsgEvent extends BaseEvent {

    public String eventGoto;
    public String action;

    public ClosePopSystemMsgEvent(String eventGoto) {
        this.eventGoto = eventGoto;
        this.action = eventGoto;
    }
}
