package com.talvetra.pelrovel.api.beans;

public class RoomOnlineApply extends BaseApiBean {
    private String roomId;
    private String showId;

    public String getRoomId() {
        return roomId;
    }

    public String getShowId() {
        return showId;
    }
}
