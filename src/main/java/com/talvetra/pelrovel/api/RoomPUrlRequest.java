package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPUrl;

public class RoomPUrlRequest extends BaseApiRequeset<RoomPUrl> {

    public RoomPUrlRequest(String urlId, int errorType, String url, ResponseCallback<RoomPUrl> callback) {
        super(callback, ApiConfig.ROOM_P_URL);
        mParams.put("urlid", urlId);
        mParams.put("errortype", String.valueOf(errorType));
        mParams.put("url", url);
    }

    public RoomPUrlRequest(String pullRoomId, String lastErrorType, String url, ResponseCallback<RoomPUrl> callback) {
        super(callback, ApiConfig.ROOM_P_URL);
        mParams.put("roomid", pullRoomId);
        mParams.put("lasterrortype", lastErrorType);
        mParams.put("url", url);
    }
}
