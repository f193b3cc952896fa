/*
 * Pages the index more list by position and item id with a source tag. SRC_HONEY10 is one named
 * source value.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.IndexMore;

public class IndexMoreRequest extends BaseApiRequeset<IndexMore> {

    public static final String SRC_HONEY10 = "honey10";

    public IndexMoreRequest(int index, String itemid, String src, ResponseCallback callback) {
        super(callback, "/index/more");
        mParams.put("index", String.valueOf(index));
        mParams.put("itemid", itemid);
        mParams.put("src", src);
    }
}
