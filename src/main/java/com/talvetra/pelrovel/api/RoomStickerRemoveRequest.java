/*
 * Removes one sticker from a room. The sticker and room identifiers are sent as stickerid and
 * roomid, and the result comes back through the callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomStickerRemoveRequest extends BaseApiRequeset<BaseApiBean> {

	public RoomStickerRemoveRequest(String stickerId, String roomId, ResponseCallback<BaseApiBean> callback) {
		super(callback, "/room/sticker/remove");
		mParams.put("stickerid", stickerId);
		mParams.put("roomid", roomId);
	}
}
