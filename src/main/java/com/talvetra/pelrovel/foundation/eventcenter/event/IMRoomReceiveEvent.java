/*
 * Carries a room id, a message and a type code received for a room.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class IMRoomReceiveEvent extends BaseEvent {
    /**
     * These fields are public and also have getters and setters, so direct writes and setter calls
     * change the same values.
     */
    public String roomId;
    public String message;
    public int type;

    public IMRoomReceiveEvent(String roomId, String message, int type) {
        this.roomId = roomId;
        this.message = message;
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
