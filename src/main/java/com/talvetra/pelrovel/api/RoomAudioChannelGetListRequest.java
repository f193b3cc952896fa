package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomAudioChannelGetList;

public class RoomAudioChannelGetListRequest extends BaseApiRequeset<RoomAudioChannelGetList> {

    public RoomAudioChannelGetListRequest(String src, String topicId, String type) {
        super(ApiConfig.ROOM_AUDIOCHANNEL_GET_LIST);
        mParams.put("src", src);
        mParams.put("topicid", topicId);
        mParams.put("type", type);
    }
}
