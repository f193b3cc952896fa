/*
 * Fetches room open information for a remote user's card. Both constructors send roomid and
 * remoteid to the same path. The second also sends onlyDistance as decimal text, while the first
 * leaves that key out entirely.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.UserCardRoomOpenInfo;

import java.util.HashMap;

public class UserCardRoomOpenInfoRequest extends BaseApiRequeset<UserCardRoomOpenInfo> {
    public UserCardRoomOpenInfoRequest(String roomid, String remoteid, ResponseCallback<UserCardRoomOpenInfo> callback) {
        super(callback, "/user/card/roomOpenInfo");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomid);
        mParams.put("remoteid", remoteid);
    }

    public UserCardRoomOpenInfoRequest(String roomid, String remoteid, int onlyDistance, ResponseCallback<UserCardRoomOpenInfo> callback) {
        super(callback, "/user/card/roomOpenInfo");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomid);
        mParams.put("remoteid", remoteid);
        mParams.put("onlyDistance", String.valueOf(onlyDistance));
    }
}
