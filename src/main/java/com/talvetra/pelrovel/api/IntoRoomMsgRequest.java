/*
 * Fetches the into-room message for a room and source, and delivers the parsed entity through the
 * callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.IntoRoomMsgEntity;

import java.util.HashMap;

public class IntoRoomMsgRequest extends BaseApiRequeset<IntoRoomMsgEntity>{

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public IntoRoomMsgRequest(String roomId, String src, ResponseCallback<IntoRoomMsgEntity> callback) {
        super(callback, "/room/p/intoRoomMsg");
        // Creates the map if it is absent, so roomid and src always have a place to go.
        if(mParams == null){
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomId);
        mParams.put("src", src);
    }
}
