package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomHostSetHostRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomHostSetHostRequest(String remoteId, String roomId, int type, String src, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.ROOM_HOST_SET_HOST);
        mParams.put("remoteid", remoteId);
        mParams.put("roomid", roomId);
        mParams.put("type", String.valueOf(type));
        mParams.put("src", src);
    }
}
