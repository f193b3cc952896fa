package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomMusicSearch;

public class RoomMusicSearchRequest extends BaseApiRequeset<RoomMusicSearch> {

    public RoomMusicSearchRequest(String roomId, String keyword, int index, int perPageItemCount, ResponseCallback<RoomMusicSearch> callback) {
        super(callback, ApiConfig.ROOM_MUSIC_SEARCH);
        mParams.put("roomid", roomId);
        mParams.put("keyword", keyword);
        mParams.put("index", String.valueOf(index));
        mParams.put("count", String.valueOf(perPageItemCount));
    }

    public RoomMusicSearchRequest(String roomId, String keyword, String itemCount, String perPageItemCount, ResponseCallback<RoomMusicSearch> callback) {
        super(callback, ApiConfig.ROOM_MUSIC_SEARCH);
        mParams.put("roomid", roomId);
        mParams.put("keyword", keyword);
        mParams.put("itemcount", itemCount);
        mParams.put("count", perPageItemCount);
    }
}
