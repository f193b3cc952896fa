package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.UserTaskShare;

public class UserTaskShareRequest extends BaseApiRequeset<UserTaskShare> {

    public UserTaskShareRequest(ResponseCallback<UserTaskShare> callback, String shareTo, String roomId) {
        super(callback, ApiConfig.USER_TASK_SHARE);
        mParams.put("shareTo", shareTo);
        mParams.put("roomid", roomId);
    }
}
