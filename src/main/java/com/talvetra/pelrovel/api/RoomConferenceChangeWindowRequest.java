/*
 * Builds a request to change the maximized conference window in a room, sending the id argument as
 * the maxwindow parameter.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomConferenceChangeWindowRequest extends BaseApiRequeset<BaseApiBean> {
    protected RoomConferenceChangeWindowRequest(ResponseCallback<BaseApiBean> callback, String roomId, String id) {
        super(callback, ApiConfig.ROOM_CONFERENCE_CHANGE_WINDOW);
        mParams.put("roomid", "" + roomId);
        mParams.put("maxwindow", "" + id);
    }
}
