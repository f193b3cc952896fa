/*
 * Builds the nearby home feed request: offset goes out as "index" and index as "filtertype", with
 * src, sex and the background key. A trace id is attached when PelrovelChainManger has one for the
 * nearby flush key.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.MmkitHomeNearby;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.util.HashMap;

public class MmkitHomeNearbyRequest extends BaseApiRequeset<MmkitHomeNearby> {

    public MmkitHomeNearbyRequest(int offset, int index, String src, String sex, int bgi, ResponseCallback<MmkitHomeNearby> callback) {
        super(callback, "/mmkit/home/nearby");
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.put("index", String.valueOf(offset));
        mParams.put("filtertype", String.valueOf(index));
        mParams.put("src", src);
        mParams.put("sex", sex);
        mParams.put("MDAPI_BackgroundKey", String.valueOf(bgi));

        String mLiveHomeTraceID = PelrovelChainManger.getInstance().getTraceId("live-android.client.nearbyhomeflush");
        // Both trace keys are skipped when no id exists; otherwise the span id is "0." plus the
        // step index, e.g. 4 gives "0.4".
        if (!TextUtils.isEmpty(mLiveHomeTraceID)) {
            mParams.put("__traceId__", mLiveHomeTraceID);
            mParams.put("__spanId__", "0." + PelrovelChainManger.getInstance().getStepIndex(mLiveHomeTraceID));
        }
    }
}
