package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class BattleRoyaleFinishRequest extends BaseApiRequeset<BaseApiBean> {

    public BattleRoyaleFinishRequest(String roomId, int finishType, int finishReason) {
        super(ApiConfig.ROOM_ARENA_SURVIVOR_FINISH);
        mParams.put("roomid", roomId);
        mParams.put("finishtype", String.valueOf(finishType));
        mParams.put("finishreason", String.valueOf(finishReason));
    }
}
