package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomRankingTotalRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomRankingTotalRequest(String roomId, String anchorId, String rankType, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.ROOM_RANKING_TOTAL);
        mParams.put("roomid", roomId);
        mParams.put("anchorid", anchorId);
        mParams.put("ranktype", rankType);
    }
}
