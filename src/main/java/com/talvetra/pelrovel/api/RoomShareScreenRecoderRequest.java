package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomShareScreenRecoderRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomShareScreenRecoderRequest(String roomId, String shareSource) {
        super(ApiConfig.ROOM_SHARE_SCREEN_RECORD);
        mParams.put("roomid", roomId);
        mParams.put("sharesource", shareSource);
    }
}
