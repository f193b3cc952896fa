package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ContributionStatusEntity;

public class ContributionPermissionRequest extends BaseApiRequeset<ContributionStatusEntity> {

    public ContributionPermissionRequest(String selectedStarId) {
        super(ApiConfig.USER_RELATION_TOU_GAO_STATUS);
        mParams.put("starid", selectedStarId);
    }
}
