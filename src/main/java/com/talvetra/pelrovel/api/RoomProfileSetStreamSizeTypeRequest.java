package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomProfileSetStreamSizeTypeRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomProfileSetStreamSizeTypeRequest(String roomId, int type) {
        super(ApiConfig.ROOM_PROFILE_SET_STREAM_SIZE_TYPE);
        mParams.put("roomid", roomId);
        mParams.put("type", String.valueOf(type));
    }
}
