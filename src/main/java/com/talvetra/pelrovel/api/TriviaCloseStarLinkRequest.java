package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class TriviaCloseStarLinkRequest extends BaseApiRequeset<BaseApiBean> {

    public TriviaCloseStarLinkRequest(String roomId) {
        super(ApiConfig.ROOM_TRIVIA_CLOSE_STAR_LINK);
        mParams.put("roomid", roomId);
    }
}
