package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectCloseEntity;

public class ConnectCloseRequest extends BaseApiRequeset<ConnectCloseEntity> {

    public ConnectCloseRequest(String roomId, String momoid, boolean force, int type) {
        super(ApiConfig.ROOM_CLOSE);
        mParams.put("roomid", roomId);
        mParams.put("momoid", momoid);
        mParams.put("force", force ? "1" : "0");
        mParams.put("type", String.valueOf(type));
    }

    public ConnectCloseRequest(String roomId, String remoteId, boolean force, int type, int pushType) {
        super(ApiConfig.ROOM_CLOSE);
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
        mParams.put("force", force ? "1" : "0");
        mParams.put("type", String.valueOf(type));
        mParams.put("push_type", String.valueOf(pushType));
    }
}
