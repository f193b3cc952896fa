package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * A PK invite action (type 0..3) on the user with the given momo id.
 */
public class PKInviteEvent extends BaseEvent {

    private int type;
    private String userId;

    public PKInviteEvent(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
