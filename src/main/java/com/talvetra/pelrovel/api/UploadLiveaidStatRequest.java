/*
 * Builds an upload request for one assistant log event by filling the inherited parameter map with
 * client type, app version, a local timestamp, the event type and the extra text.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.HashMap;

/**
 * 直播助手日志上行
 */
public class UploadLiveaidStatRequest extends BaseApiRequeset<BaseApiBean> {
    public UploadLiveaidStatRequest(String logType, String ext, ResponseCallback callback) {
        super(callback, "/log/upload");

        // The map is created only when the base constructor left it null, so any entries already
        // present are kept.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("client_type", "0");
        mParams.put("version", String.valueOf(PelrovelKit.getVersionCode()));
        // The timestamp is in whole seconds, because integer division drops the remainder: 5999 ms
        // gives 5.
        mParams.put("loctime", String.valueOf(System.currentTimeMillis() / 1000));
        mParams.put("event", logType);
        mParams.put("ext", ext);
    }

}
