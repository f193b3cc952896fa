package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class LogClientPlaybacklogRequest extends BaseApiRequeset<BaseApiBean> {

    public LogClientPlaybacklogRequest(String type, String roomId, String sessionTime, String body, int provider) {
        super(ApiConfig.LOG_CLIENT_PLAYBACK_LOG);
        mParams.put("type", type);
        mParams.put("roomid", roomId);
        mParams.put("sessiontime", sessionTime);
        mParams.put("body", body);
        mParams.put("provider", String.valueOf(provider));
    }
}
