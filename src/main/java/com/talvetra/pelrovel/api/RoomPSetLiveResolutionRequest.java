package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomPSetLiveResolutionRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomPSetLiveResolutionRequest(String roomId, int resolution) {
        super(ApiConfig.ROOM_P_SET_LIVE_RESOLUTION);
        mParams.put("roomid", roomId);
        mParams.put("resolution", String.valueOf(resolution));
    }
}
