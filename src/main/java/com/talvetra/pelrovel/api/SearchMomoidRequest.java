package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.SearchMomoid;

public class SearchMomoidRequest extends BaseApiRequeset<SearchMomoid> {

    public SearchMomoidRequest(String momoId) {
        super(ApiConfig.SEARCH_MOMOID);
        mParams.put("momoid", momoId);
    }
}
