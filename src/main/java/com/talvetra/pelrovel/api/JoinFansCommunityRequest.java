package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class JoinFansCommunityRequest extends BaseApiRequeset<BaseApiBean> {

    public JoinFansCommunityRequest(String currentStarId, String roomId) {
        super(ApiConfig.USER_RELATION_JOIN_FSQ);
        mParams.put("starid", currentStarId);
        mParams.put("roomid", roomId);
    }
}
