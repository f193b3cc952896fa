package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkArenaCloseRewardRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaCloseRewardRequest(String roomId) {
        super(ApiConfig.ROOM_ARENA_CLOSE_REWARD);
        mParams.put("roomid", roomId);
    }
}
