/*
 * Requests the index ad banner with a fixed type of "1" and returns the result through the
 * supplied callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.IndexAdBanner;

import java.util.HashMap;

public class IndexAdBannerRequest extends BaseApiRequeset<IndexAdBanner> {

    private static final String TYPE_ONE = "1";

    public IndexAdBannerRequest(ResponseCallback<IndexAdBanner> callback) {
        super(callback, "/index/adBanner");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("type", TYPE_ONE);
    }
}
