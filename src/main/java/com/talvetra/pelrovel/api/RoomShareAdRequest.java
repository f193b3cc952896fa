package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomShareAd;

public class RoomShareAdRequest extends BaseApiRequeset<RoomShareAd> {

    public RoomShareAdRequest() {
        super(ApiConfig.ROOM_SHARE_AD);
    }
}
