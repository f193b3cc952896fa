package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class TriviaStarLinkSuccessRequest extends BaseApiRequeset<BaseApiBean> {

    public TriviaStarLinkSuccessRequest(String roomId) {
        super(ApiConfig.ROOM_TRIVIA_STAR_LINK_SUCCESS);
        mParams.put("roomid", roomId);
    }
}
