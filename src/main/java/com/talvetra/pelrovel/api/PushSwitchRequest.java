package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PushSwitchRequest extends BaseApiRequeset<BaseApiBean> {

    public PushSwitchRequest(String roomId) {
        super(ApiConfig.ROOM_PROFILE_GET_PUSH_SWITCH);
        mParams.put("roomid", roomId);
    }
}
