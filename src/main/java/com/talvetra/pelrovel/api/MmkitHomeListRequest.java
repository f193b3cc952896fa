/*
 * Builds a home feed page request for a caller-chosen endpoint whose path is "/" plus api. The
 * constructor fills paging, source, network, background, optional trace and sort parameters, then
 * a stored last time. The trace id comes from PelrovelChainManger under the caller's traceKey.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.MmkitHomeList;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.util.HashMap;

public class MmkitHomeListRequest extends BaseApiRequeset<MmkitHomeList> {

    public MmkitHomeListRequest(String api, String traceKey, int offset, int index, String src, String sex, String lastTime, boolean isShowNetWarning, int bgi, HashMap<String, String> sort, boolean isClearCache) {
        super("/" + api);
        if (mParams == null) {
            mParams = new HashMap<>();
        }

        // The offset argument, not index, is what the server receives as "index".
        mParams.put("index", String.valueOf(offset));
        mParams.put("src", src);
        mParams.put("next_time", lastTime);
        // Sends "wifi" when isShowNetWarning is true and an empty value otherwise.
        mParams.put("_net_", isShowNetWarning ? "wifi" : "");
        mParams.put("MDAPI_BackgroundKey", String.valueOf(bgi));

        String mLiveHomeTraceID = PelrovelChainManger.getInstance().getTraceId(traceKey);
        if (!TextUtils.isEmpty(mLiveHomeTraceID)) {
            mParams.put("__traceId__", mLiveHomeTraceID);
            // The span id is "0." followed by the trace's step index, e.g. step 2 gives "0.2".
            mParams.put("__spanId__", "0." + PelrovelChainManger.getInstance().getStepIndex(mLiveHomeTraceID));
        }
        if (sort != null && sort.size() > 0) {
            // Runs after the fixed keys, so a sort entry with the same name, such as "src",
            // replaces the value set above.
            mParams.putAll(sort);
        }

        // "isClear" is only added when isClearCache is true; otherwise the key is absent.
        if (isClearCache) {
            mParams.put("isClear", "1");
        }
        long lastTime2 = PrivatePreference.getLong("KEY_SHOW_LIVE_HOME_DOT", 0L);
        mParams.put("lasttime", "" + lastTime2);
    }
}
