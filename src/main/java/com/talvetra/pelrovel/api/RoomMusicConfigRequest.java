package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomMusicConfig;

public class RoomMusicConfigRequest extends BaseApiRequeset<RoomMusicConfig> {

    public RoomMusicConfigRequest() {
        super(ApiConfig.ROOM_TOOLS_MUSIC_CONFIG);
    }
}
