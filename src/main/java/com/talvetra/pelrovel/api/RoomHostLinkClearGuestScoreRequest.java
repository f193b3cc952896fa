package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomHostLinkClearGuestScoreRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomHostLinkClearGuestScoreRequest(String roomId, String momoId) {
        super(ApiConfig.ROOM_HOST_LINK_CLEAR_GUEST_SCORE);
        mParams.put("roomid", roomId);
        mParams.put("momoid", momoId);
    }
}
