package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;

public class ProfileOptionsRequest extends BaseApiRequeset<ProfileOptionsEntity> {

    public ProfileOptionsRequest(String roomId, String src, ResponseCallback<ProfileOptionsEntity> callback) {
        super(callback, ApiConfig.ROOM_SETTING_OPTIONS);
        mParams.put("roomid", roomId);
        mParams.put("src", src);
    }
}
