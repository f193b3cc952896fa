package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.UserLogin;

public class UserLoginGuestRequest extends BaseApiRequeset<UserLogin> {

    public UserLoginGuestRequest(ResponseCallback<UserLogin> callback) {
        super(callback, ApiConfig.USER_LOGIN_GUEST);
    }
}
