package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;

public class EmoticonListRequest extends BaseApiRequeset<EmotionListEntity> {

    public EmoticonListRequest(String roomId) {
        super(ApiConfig.ROOM_EMOTICON_LISTS);
        mParams.put("roomid", roomId);
    }
}
