package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPPlaybackprofile;

public class RoomPPlaybackprofileRequest extends BaseApiRequeset<RoomPPlaybackprofile> {

    public RoomPPlaybackprofileRequest(String roomId, ResponseCallback<RoomPPlaybackprofile> callback) {
        super(callback, ApiConfig.ROOM_P_PLAYBACK_PROFILE);
        mParams.put("roomid", roomId);
    }
}
