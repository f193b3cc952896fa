package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class TriviaCheckStartLinkRequest extends BaseApiRequeset<BaseApiBean> {

    public TriviaCheckStartLinkRequest(String roomId) {
        super(ApiConfig.ROOM_TRIVIA_CHECK_STAR_LINK);
        mParams.put("roomid", roomId);
    }
}
