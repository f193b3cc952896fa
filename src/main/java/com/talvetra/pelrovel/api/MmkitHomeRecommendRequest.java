/*
 * Builds the recommended home feed request: offset is sent as "index" and index as "filtertype",
 * together with src, sex and the background key. Trace parameters are added only when
 * PelrovelChainManger returns a non-empty trace id for the recommend flush key.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.MmkitHomeRecommend;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.util.HashMap;

public class MmkitHomeRecommendRequest extends BaseApiRequeset<MmkitHomeRecommend> {

    public MmkitHomeRecommendRequest(int offset, int index, String src, String sex,
                                     int bgi,
                                     ResponseCallback<MmkitHomeRecommend> callback) {
        super(callback, "/mmkit/home/recommend");
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }

        mParams.put("index", String.valueOf(offset));
        mParams.put("filtertype", String.valueOf(index));
        mParams.put("src", src);
        mParams.put("sex", sex);
        // bgi is sent as decimal text under MDAPI_BackgroundKey, e.g. 0 becomes "0".
        mParams.put("MDAPI_BackgroundKey", String.valueOf(bgi));

        String mLiveHomeTraceID = PelrovelChainManger.getInstance().getTraceId("live-android.client.recommendhomeflush");
        if (!TextUtils.isEmpty(mLiveHomeTraceID)) {
            mParams.put("__traceId__", mLiveHomeTraceID);
            // The span id joins "0." with the trace's step index, e.g. 5 gives "0.5".
            mParams.put("__spanId__", "0." + PelrovelChainManger.getInstance().getStepIndex(mLiveHomeTraceID));
        }
    }

}
