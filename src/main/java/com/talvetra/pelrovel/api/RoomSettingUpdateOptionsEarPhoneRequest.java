package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomSettingUpdateOptionsEarPhoneRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomSettingUpdateOptionsEarPhoneRequest(String roomId, int state) {
        super(ApiConfig.ROOM_SETTING_UPDATE_OPTIONS_EARPHONE);
        mParams.put("roomid", roomId);
        mParams.put("state", String.valueOf(state));
    }
}
