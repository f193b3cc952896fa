package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomAdminUnsilenceRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomAdminUnsilenceRequest(String remoteId, String roomId, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.ROOM_ADMIN_UNSILENCE);
        mParams.put("remoteid", remoteId);
        mParams.put("roomid", roomId);
    }
}
