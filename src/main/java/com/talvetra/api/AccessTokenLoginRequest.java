package com.talvetra.api;

import com.talvetra.bean.LoginResultBean;
import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.api.BaseApiRequeset;

/**
 * Login with the access token of the OAuth sign-in; answers the live user and session.
 */
public class AccessTokenLoginRequest extends BaseApiRequeset<LoginResultBean> {

    public AccessTokenLoginRequest(String appId, String accessToken, String sdkOpenId) {
        super(ApiConfig.USER_LOGIN_MOMO);
        mParams.put("appid", appId);
        mParams.put("access_token", accessToken);
        mParams.put("sdk_open_id", sdkOpenId);
    }
}
