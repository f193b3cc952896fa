/*
 * Generic event carrying a list of messages of type T.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import java.util.List;

public class RoomIMMsgEvent<T> extends BaseEvent {
    /**
     * The inherited what field gets the runtime class's simple name, such as RoomIMMsgEvent; T
     * does not appear in it.
     */
    public RoomIMMsgEvent(List<T> messages) {
        this.what = getClass().getSimpleName();
        this.messages = messages;
    }
    public List<T> getMessages() {
        return messages;
    }

    public void setMessages(List<T> messages) {
        this.messages = messages;
    }

    private String tag;
    private List<T> messages;
}
