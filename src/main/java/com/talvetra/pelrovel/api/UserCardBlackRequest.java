package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.UserCardBlack;

public class UserCardBlackRequest extends BaseApiRequeset<UserCardBlack> {

    public UserCardBlackRequest(String momoid, String roomId, String remoteId) {
        super(ApiConfig.USER_CARD_BLACK);
        mParams.put("momoid", momoid);
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
    }
}
