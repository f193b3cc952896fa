/*
 * Pages the index newMore list with a source, an index and an item id.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.IndexNewMore;

import java.util.HashMap;

public class IndexNewMoreRequest extends BaseApiRequeset<IndexNewMore> {

    public static final String SRC_HONEY11 = "honey11";

    public IndexNewMoreRequest(int index, String itemid, String src, ResponseCallback callback) {
        super(callback, "/index/newMore");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("src", src);
        mParams.put("index", index + "");
        // Joining itemid with an empty string means a null itemid is sent as the text "null".
        mParams.put("itemid", itemid + "");
    }
}
