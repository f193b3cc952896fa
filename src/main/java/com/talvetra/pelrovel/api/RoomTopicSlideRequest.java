package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomTopicSlide;

public class RoomTopicSlideRequest extends BaseApiRequeset<RoomTopicSlide> {

    public RoomTopicSlideRequest(String topicId, int index, String source, String currentRoomId, String roomIds) {
        super(ApiConfig.ROOM_TOPIC_SLIDE);
        mParams.put("topic_id", topicId);
        mParams.put("index", String.valueOf(index));
        mParams.put("source", source);
        mParams.put("roomid", currentRoomId);
        mParams.put("roomids", roomIds);
    }
}
