/*
 * Queries the living count for a client value and delivers the result through the callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.LiveCount;

public class LiveCountRequest extends BaseApiRequeset<LiveCount> {
    public LiveCountRequest(int client, ResponseCallback<LiveCount> callback) {
        super(callback, "/mmkit/living/count");
        mParams.put("client", String.valueOf(client));
    }

}
