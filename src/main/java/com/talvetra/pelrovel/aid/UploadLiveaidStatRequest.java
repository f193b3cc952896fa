/*
 * Uploads one stat event to /log/upload with client type, inner version code, local time, event
 * and ext, reading the reply only as a BaseApiBean.
 */
package com.talvetra.pelrovel.aid;

import com.talvetra.pelrovel.aid.beans.BaseApiBean;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

import java.util.HashMap;

public class UploadLiveaidStatRequest extends BaseApiRequeset<BaseApiBean> {


    public UploadLiveaidStatRequest(String event, String ext, ResponseCallback callback) {
        super(callback, "/log/upload");

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("client_type", "0");
        params.put("version", String.valueOf(AidKit.getInnerVersionCode()));
        // Local time in whole seconds, e.g. 12345 ms becomes "12".
        params.put("loctime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("event", event);
        params.put("ext", ext);
    }
}
