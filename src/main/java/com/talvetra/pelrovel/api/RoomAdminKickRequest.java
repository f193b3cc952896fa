package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomAdminKickRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomAdminKickRequest(String remoteId, String roomId, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.ROOM_ADMIN_KICK);
        mParams.put("remoteid", remoteId);
        mParams.put("roomid", roomId);
    }
}
