package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.VersionUrlsEntity;

public class RoomProfileOnlyUrlsRequest extends BaseApiRequeset<VersionUrlsEntity> {

    public RoomProfileOnlyUrlsRequest(String roomid) {
        super("/room/profile/onlyUrls");
        mParams.put("roomid", roomid);
    }
}
