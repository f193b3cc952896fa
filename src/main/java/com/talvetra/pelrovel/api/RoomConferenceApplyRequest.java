/*
 * Builds a conference apply request for a room. Concatenating with an empty string turns a null
 * roomid into the text "null" instead of failing.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomConferenceApplyRequest extends BaseApiRequeset<BaseApiBean> {
    protected RoomConferenceApplyRequest(ResponseCallback<BaseApiBean> callback, String roomid) {
        super(callback, ApiConfig.ROOM_CONFERENCE_APPLY);
        mParams.put("roomid", "" + roomid);
    }
}
