package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomMusicLists;

public class RoomToolMusicSearchRequest extends BaseApiRequeset<RoomMusicLists> {

    public RoomToolMusicSearchRequest(String query, int resultIndex, int perPageItemCount) {
        super(ApiConfig.ROOM_TOOLS_MUSIC_SEARCH);
        mParams.put("query", query);
        mParams.put("resultindex", String.valueOf(resultIndex));
        mParams.put("count", String.valueOf(perPageItemCount));
    }
}
