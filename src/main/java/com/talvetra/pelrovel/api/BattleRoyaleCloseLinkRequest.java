package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class BattleRoyaleCloseLinkRequest extends BaseApiRequeset<BaseApiBean> {

    public BattleRoyaleCloseLinkRequest(String roomId, int finishType, int finishReason) {
        super(ApiConfig.ROOM_ARENA_SURVIVOR_CLOSE_LINK_WINDOW);
        mParams.put("roomid", roomId);
        mParams.put("finishtype", String.valueOf(finishType));
        mParams.put("finishreason", String.valueOf(finishReason));
    }
}
