package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomMusicLists;

public class RoomToolMusicListRequest extends BaseApiRequeset<RoomMusicLists> {

    public RoomToolMusicListRequest(String categoryId, int categoryIndex, int perPageItemCount) {
        super(ApiConfig.ROOM_TOOLS_MUSIC_LIST);
        mParams.put("categoryid", categoryId);
        mParams.put("categoryindex", String.valueOf(categoryIndex));
        mParams.put("count", String.valueOf(perPageItemCount));
    }
}
