package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.SearchRecent;

public class SearchRecentRequest extends BaseApiRequeset<SearchRecent> {

    public SearchRecentRequest(int index, String src) {
        super(ApiConfig.SEARCH_RECENT);
        mParams.put("index", String.valueOf(index));
        mParams.put("src", src);
    }
}
