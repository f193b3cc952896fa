/*
 * Carries a user id and the IntoRoomMsgEntity message for that user, in public fields set by the
 * constructor.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.IntoRoomMsgEntity;

public class IntoRoomMsgSuccessEvent extends BaseEvent {
    public IntoRoomMsgSuccessEvent(String userId, IntoRoomMsgEntity message) {
        this.userId = userId;
        this.message = message;
    }
    public String userId;
    public IntoRoomMsgEntity message;
}
