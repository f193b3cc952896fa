package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomAnnouncementUpdateRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomAnnouncementUpdateRequest(String roomId, String showId, String content, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.ROOM_ANNOUNCEMENT_UPDATE);
        mParams.put("roomid", roomId);
        mParams.put("showid", showId);
        mParams.put("content", content);
    }
}
