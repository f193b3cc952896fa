package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class LogClientGestureRecognitionRequest extends BaseApiRequeset<BaseApiBean> {

    public LogClientGestureRecognitionRequest(String payload) {
        super(ApiConfig.LOG_CLIENT_GESTURE_RECOGNITION);
        mParams.put("payload", payload);
    }
}
