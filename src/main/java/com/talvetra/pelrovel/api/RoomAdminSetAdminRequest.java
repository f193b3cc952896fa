package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomAdminSetAdminRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomAdminSetAdminRequest(String remoteId, String roomId, int type, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.ROOM_ADMIN_SET_ADMIN);
        mParams.put("remoteid", remoteId);
        mParams.put("roomid", roomId);
        mParams.put("type", String.valueOf(type));
    }
}
