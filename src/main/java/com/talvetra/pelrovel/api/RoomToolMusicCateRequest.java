package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomMusicCates;

public class RoomToolMusicCateRequest extends BaseApiRequeset<RoomMusicCates> {

    public RoomToolMusicCateRequest() {
        super(ApiConfig.ROOM_TOOLS_MUSIC_CATES);
    }
}
