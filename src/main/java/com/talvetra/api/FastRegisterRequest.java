package com.talvetra.api;

import com.talvetra.bean.LoginResultBean;
import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.api.BaseApiRequeset;

/**
 * Registers the host's account with its token and logs it in; answers the live user and session.
 */
public class FastRegisterRequest extends BaseApiRequeset<LoginResultBean> {

    public FastRegisterRequest(String accessToken, String sdkOpenId) {
        super(ApiConfig.USER_REG_CREATE);
        mParams.put("access_token", accessToken);
        mParams.put("sdk_open_id", sdkOpenId);
    }
}
