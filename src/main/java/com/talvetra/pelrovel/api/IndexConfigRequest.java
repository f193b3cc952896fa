/*
 * Requests the index config and attaches the Android id, device identifier and MAC address from
 * PelrovelKit helpers.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.HashMap;

public class IndexConfigRequest extends BaseApiRequeset<IndexConfig> {

    public IndexConfigRequest() {
        super("/index/config");
        // Makes sure the map exists before the three device parameters are added.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("androidId", PelrovelKit.getAndroidIdCached());
        mParams.put("imei", PelrovelKit.getDeviceIdentifier());
        mParams.put("mac", PelrovelKit.getMacAddressCached());

    }
}
