package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomMusicLists;

public class RoomMusicDefaultRequest extends BaseApiRequeset<RoomMusicLists> {

    public RoomMusicDefaultRequest() {
        super(ApiConfig.ROOM_TOOLS_DEFAULT_BACKGROUND_MUSIC);
    }
}
