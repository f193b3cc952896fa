package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.QuerySplitEnableEntity;

public class QuerySplitScreenEnableRequest extends BaseApiRequeset<QuerySplitEnableEntity> {

    public QuerySplitScreenEnableRequest(String sceneId) {
        super(ApiConfig.ROOM_SETTING_QUERY_SPLIT_SCREEN_ENABLE);
        mParams.put("sceneid", sceneId);
    }
}
