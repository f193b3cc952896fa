package com.talvetra.api;

import com.talvetra.bean.GuestLoginInfoBean;
import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.api.BaseApiRequeset;

/**
 * Guest login with the host's device token; answers the guest id and session.
 */
public class GuestTokenLoginRequest extends BaseApiRequeset<GuestLoginInfoBean> {

    public GuestTokenLoginRequest(String appId, String deviceToken) {
        super(ApiConfig.USER_LOGIN_GUEST);
        mParams.put("appid", appId);
        mParams.put("device_token", deviceToken);
    }
}
