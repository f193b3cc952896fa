/*
 * Asks /room/fulltime/closeRoom to close a room by id; no callback is set until one is passed to
 * post.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class CloseRoomRequest extends BaseApiRequeset<BaseApiBean> {
    public CloseRoomRequest(String roomId) {
        super("/room/fulltime/closeRoom");
        mParams.put("roomid", roomId);
    }
}
