/*
 * Builds a conference cancel request for a room, sending roomid and onlineType, both turned into
 * text by concatenation with an empty string.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomConferenceCancelRequest extends BaseApiRequeset<BaseApiBean> {
    protected RoomConferenceCancelRequest(ResponseCallback<BaseApiBean> callback, String momoid, int onlineType, String roomid) {
        super(callback, ApiConfig.ROOM_CONFERENCE_CANCEL);
        mParams.put("roomid", "" + roomid);
        mParams.put("onlineType", "" + onlineType);
    }
}
