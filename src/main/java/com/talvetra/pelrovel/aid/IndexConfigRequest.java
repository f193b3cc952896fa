/*
 * Fetches /index/config with the cached Android id, IMEI and MAC address added to uuid, parsed as
 * IndexConfig.
 */
package com.talvetra.pelrovel.aid;

import com.talvetra.pelrovel.aid.beans.IndexConfig;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

import java.util.HashMap;

public class IndexConfigRequest extends BaseApiRequeset<IndexConfig> {

    public IndexConfigRequest(ResponseCallback<IndexConfig> callback) {
        super(callback, "/index/config");

        if (params == null) {
            params = new HashMap<>();
        }
        // params is a ParamsMap, so an absent cached value is sent as an empty string.
        params.put("androidId", AidKit.getCachedAndroidId());
        params.put("imei", AidKit.getCachedDeviceImei());
        params.put("mac", AidKit.getCachedMacAddress());
    }
}
