/*
 * Builds a client live-log upload request whose endpoint depends on isWatch: true posts to the
 * watch log path and false to the live log path, and every other argument goes into mParams as a
 * string.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class LogClientLivelogRequest extends BaseApiRequeset<BaseApiBean> {
    public LogClientLivelogRequest(boolean isWatch, String type, String roomid,
                                   String sessiontime, String body, int provider,
                                   String publisherType,
                                   ResponseCallback<BaseApiBean> callback) {
        super(callback, isWatch ? "/log/client/liveWatchLog" : "/log/client/liveLog");
        mParams.put("type", type);
        mParams.put("roomid", roomid);
        mParams.put("sessiontime", sessiontime);
        mParams.put("body", body);
        // provider is the only int argument and is sent as decimal text, e.g. 3 becomes "3".
        mParams.put("provider", String.valueOf(provider));
        mParams.put("publisherType", publisherType);
    }
}
