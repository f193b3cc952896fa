package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomClearGuestScoreRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomClearGuestScoreRequest(String roomId, String momoId) {
        super(ApiConfig.ROOM_LIANMAI_CLEAR_GUEST_SCORE);
        mParams.put("roomid", roomId);
        mParams.put("momoid", momoId);
    }
}
