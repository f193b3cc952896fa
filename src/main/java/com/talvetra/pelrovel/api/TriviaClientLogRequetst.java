package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class TriviaClientLogRequetst extends BaseApiRequeset<BaseApiBean> {

    public TriviaClientLogRequetst(String liveRoomId, String linkRoomId, String encryId, String type, String reason, String ext) {
        super(ApiConfig.ROOM_TRIVIA_CLIENT_LOG);
        mParams.put("roomid", liveRoomId);
        mParams.put("roomid", linkRoomId);
        mParams.put("encryid", encryId);
        mParams.put("type", type);
        mParams.put("reason", reason);
        mParams.put("ext", ext);
    }
}
