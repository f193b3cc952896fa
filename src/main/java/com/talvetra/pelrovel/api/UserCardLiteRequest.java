/*
 * Fetches a short user card for a remote user in a room. When the chain manager returns a
 * non-empty trace id for this card, the request sends it along with a span id of "0." plus the
 * step index, so step index 3 gives "0.3".
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.UserCardLite;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

public class UserCardLiteRequest extends BaseApiRequeset<UserCardLite> {

    public UserCardLiteRequest(String reId, String roomId, String src, ResponseCallback<UserCardLite> callback) {
        super(callback, "/user/card/lite");
        mParams.put("remoteid", reId);
        mParams.put("roomid", roomId);
        mParams.put("src", src);


        String traceId = PelrovelChainManger.getInstance().getTraceId("live-android.client.phoneuserproflie");
        if (!TextUtils.isEmpty(traceId)) {
            mParams.put("__traceId__", traceId);
            mParams.put("__spanId__", "0." + PelrovelChainManger.getInstance().getStepIndex(traceId));
        }
    }

}
