package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.MmkitLivingLists;

public class MmkitLivingListsRequest extends BaseApiRequeset<MmkitLivingLists> {

    public MmkitLivingListsRequest(int page) {
        super(ApiConfig.MMKIT_LIVING_LISTS);
        mParams.put("page", String.valueOf(page));
    }
}
