package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class LogClientSpamLogRequest extends BaseApiRequeset<BaseApiBean> {

    public LogClientSpamLogRequest(int code, String errmsg, String path, long timesec) {
        super(ApiConfig.LOG_CLIENT_SPAM_LOG);
        mParams.put("code", String.valueOf(code));
        mParams.put("errmsg", errmsg);
        mParams.put("path", path);
        mParams.put("timesec", String.valueOf(timesec));
    }
}
