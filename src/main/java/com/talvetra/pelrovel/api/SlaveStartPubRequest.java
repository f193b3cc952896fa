/*
 * Starts a broadcast for a room by posting to the path held in ApiConfig.SLAVE_START_PUB. It sends
 * roomid, plus type and pushtype as decimal text, so a pushType of 2 is sent as "2".
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.SlaveStartPubEntity;

import java.util.HashMap;

/**
 * 主播开播
 */
public class SlaveStartPubRequest extends BaseApiRequeset<SlaveStartPubEntity> {

    public SlaveStartPubRequest(String roomid, int type, int pushType) {
        super(ApiConfig.SLAVE_START_PUB);
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomid);
        mParams.put("type", String.valueOf(type));
        mParams.put("pushtype", String.valueOf(pushType));
    }

}
