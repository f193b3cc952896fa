package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomPUpdateSceneRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomPUpdateSceneRequest(String momoid, String roomId, String selectedSceneId, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.ROOM_P_UPDATE_SCENE);
        mParams.put("momoid", momoid);
        mParams.put("roomid", roomId);
        mParams.put("sceneid", selectedSceneId);
    }
}
