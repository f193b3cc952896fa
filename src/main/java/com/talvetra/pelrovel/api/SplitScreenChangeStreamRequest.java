package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class SplitScreenChangeStreamRequest extends BaseApiRequeset<BaseApiBean> {

    public SplitScreenChangeStreamRequest(String roomId, String open) {
        super(ApiConfig.ROOM_SETTING_SPLIT_SCREEN_CHANGE_STREAM);
        mParams.put("roomid", roomId);
        mParams.put("open", open);
    }

    public SplitScreenChangeStreamRequest(String roomId, boolean landscape) {
        super(ApiConfig.ROOM_SETTING_SPLIT_SCREEN_CHANGE_STREAM);
        mParams.put("roomid", roomId);
        mParams.put("landscape", String.valueOf(landscape));
    }
}
