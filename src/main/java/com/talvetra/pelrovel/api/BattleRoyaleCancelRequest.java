package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class BattleRoyaleCancelRequest extends BaseApiRequeset<BaseApiBean> {

    public BattleRoyaleCancelRequest(String roomid) {
        super(ApiConfig.ROOM_ARENA_SURVIVOR_CANCEL);
        mParams.put("roomid", roomid);
    }
}
