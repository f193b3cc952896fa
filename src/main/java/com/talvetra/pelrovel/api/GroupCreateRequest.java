package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class GroupCreateRequest extends BaseApiRequeset<BaseApiBean> {

    public GroupCreateRequest(String currentStarId, String roomId, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.GROUP_CREATE);
        mParams.put("starid", currentStarId);
        mParams.put("roomid", roomId);
    }
}
