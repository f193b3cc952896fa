/*
 * Checks live publishing for a given publish type, sent as pub_type.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.LiveCheck;

import java.util.HashMap;

public class LiveCheckRequest extends BaseApiRequeset<LiveCheck> {

    public LiveCheckRequest(int pubType, boolean isRaido) {
        super("/live/check");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("pub_type", pubType + "");
        // Only when isRaido is true is src set to "mmkit_raido", otherwise no src key is sent.
        if (isRaido) {
            mParams.put("src", "mmkit_raido");
        }
    }
}
