/*
 * Fetches the sticker list for one room, sending only roomid to the lists path and reporting the
 * result through the callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomStickersEntity;

public class RoomStickerListRequest extends BaseApiRequeset<RoomStickersEntity> {

	public RoomStickerListRequest(String roomid, ResponseCallback<RoomStickersEntity> callback) {
		super(callback, "/room/sticker/lists");
		mParams.put("roomid", roomid);
	}
}
