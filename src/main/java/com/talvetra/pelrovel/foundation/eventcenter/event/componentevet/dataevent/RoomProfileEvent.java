/*
 * Data event that carries a RoomProfile; the constructor stores the profile as passed, null
 * included, and the setter can swap it later.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event.componentevet.dataevent;

import com.talvetra.pelrovel.api.beans.RoomProfile;

public class RoomProfileEvent extends BaseDataEvent {
    private RoomProfile roomProfile;

    public RoomProfileEvent(RoomProfile roomProfile) {
        this.roomProfile = roomProfile;
    }

    public RoomProfile getRoomProfile() {
        return roomProfile;
    }

    public void setRoomProfile(RoomProfile roomProfile) {
        this.roomProfile = roomProfile;
    }
}
