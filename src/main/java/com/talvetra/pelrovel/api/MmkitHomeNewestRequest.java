/*
 * Builds the newest home feed request, sending offset as "index" and index as "filtertype", plus
 * src, sex, next_time and the background key. When PelrovelChainManger returns a non-empty trace
 * id for the newest flush key, the trace id and a "0."-prefixed span id are added.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.MmkitHomeNewest;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.util.HashMap;

public class MmkitHomeNewestRequest extends BaseApiRequeset<MmkitHomeNewest> {

    public MmkitHomeNewestRequest(int offset, int index, String src, String sex, String lastTime, int bgi, ResponseCallback<MmkitHomeNewest> callback) {
        super(callback, "/mmkit/home/newest");
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }

        mParams.put("index", String.valueOf(offset));
        mParams.put("filtertype", String.valueOf(index));
        mParams.put("src", src);
        mParams.put("sex", sex);
        // lastTime goes out unchanged as next_time.
        mParams.put("next_time", lastTime);
        mParams.put("MDAPI_BackgroundKey", String.valueOf(bgi));

        String mLiveHomeTraceID = PelrovelChainManger.getInstance().getTraceId("live-android.client.newesthomeflush");
        if (!TextUtils.isEmpty(mLiveHomeTraceID)) {
            mParams.put("__traceId__", mLiveHomeTraceID);
            mParams.put("__spanId__", "0." + PelrovelChainManger.getInstance().getStepIndex(mLiveHomeTraceID));
        }
    }

}
