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

        // The base class may leave params null, so create the map before adding fields.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("client_type", "0");
        params.put("version", String.valueOf(PelrovelKit.getVersionCode()));
        // loctime is in whole seconds, so 1234567 ms is sent as 1234.
        params.put("loctime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("event", logType);
        params.put("ext", ext);
    }

}
