/*
 * Requests room profile preparation data by room id, either with or without a callback, and both
 * constructors add the same parameters.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.TagEntity;

public class LiveTagRequest extends BaseApiRequeset<TagEntity> {

    public LiveTagRequest(String roomid) {
        super("/room/profile/prepare");
        addRoomParams(roomid);
    }


    public LiveTagRequest(String roomid, ResponseCallback callback) {
        super(callback, "/room/profile/prepare");
        addRoomParams(roomid);
    }

    /**
     * src is always IndexNewMoreRequest.SRC_HONEY11, whichever constructor is used.
     */
    private void addRoomParams(String roomid) {
        mParams.put("roomid", roomid);
        mParams.put("src", IndexNewMoreRequest.SRC_HONEY11);

    }
}
