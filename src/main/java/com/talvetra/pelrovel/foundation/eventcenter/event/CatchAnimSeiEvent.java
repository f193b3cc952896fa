/*
 * Carries one OnlineMediaPosition; the public field and its getter and setter reach the same
 * value, so either way of writing replaces it.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;

public class CatchAnimSeiEvent extends BaseEvent {
    public OnlineMediaPosition position;

    public CatchAnimSeiEvent(OnlineMediaPosition position) {
        this.position = position;
    }

    public OnlineMediaPosition getPosition() {
        return position;
    }

    public void setPosition(OnlineMediaPosition position) {
        this.position = position;
    }
}
