package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomMusicLists;

public class RoomMusicListsRequest extends BaseApiRequeset<RoomMusicLists> {

    public RoomMusicListsRequest(String roomId, int index, int perPageItemCount, ResponseCallback<RoomMusicLists> callback) {
        super(callback, ApiConfig.ROOM_MUSIC_LISTS);
        mParams.put("roomid", roomId);
        mParams.put("index", String.valueOf(index));
        mParams.put("count", String.valueOf(perPageItemCount));
    }

    public RoomMusicListsRequest(String roomId, String itemCount, String perPageItemCount, ResponseCallback<RoomMusicLists> callback) {
        super(callback, ApiConfig.ROOM_MUSIC_LISTS);
        mParams.put("roomid", roomId);
        mParams.put("itemcount", itemCount);
        mParams.put("count", perPageItemCount);
    }
}
