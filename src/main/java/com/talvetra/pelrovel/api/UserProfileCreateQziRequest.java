package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.CreateFansGroupEntity;

public class UserProfileCreateQziRequest extends BaseApiRequeset<CreateFansGroupEntity> {

    public UserProfileCreateQziRequest(String roomId) {
        super(ApiConfig.USER_PROFILE_CREATE_QZI);
        mParams.put("roomid", roomId);
    }
}
