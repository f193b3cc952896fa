package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ImConnectedRequest extends BaseApiRequeset<BaseApiBean> {

    public ImConnectedRequest(String roomId, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.IM_CONNECTED);
        mParams.put("roomid", roomId);
    }
}
