package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomHostLinkClose;

public class RoomHostLinkCloseRequest extends BaseApiRequeset<RoomHostLinkClose> {

    public RoomHostLinkCloseRequest(String roomId, String momoid, String type, String reason) {
        super(ApiConfig.ROOM_HOST_LINK_CLOSE);
        mParams.put("roomid", roomId);
        mParams.put("momoid", momoid);
        mParams.put("type", type);
        mParams.put("reason", reason);
    }
}
