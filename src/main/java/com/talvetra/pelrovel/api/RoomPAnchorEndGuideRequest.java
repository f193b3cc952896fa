package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPAnchorEndGuide;

public class RoomPAnchorEndGuideRequest extends BaseApiRequeset<RoomPAnchorEndGuide> {

    public RoomPAnchorEndGuideRequest(String roomId, String src, ResponseCallback<RoomPAnchorEndGuide> callback) {
        super(callback, ApiConfig.ROOM_P_ANCHOR_END_GUIDE);
        mParams.put("roomid", roomId);
        mParams.put("src", src);
    }
}
