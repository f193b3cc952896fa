/*
 * Saves a sticker's default text and placement for a room by copying each field of the location
 * entity into the form parameters.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.StickerEntity;

public class RoomStickerUpdateRequest extends BaseApiRequeset<BaseApiBean> {

	public RoomStickerUpdateRequest(String roomid, String stickerid, StickerEntity.StickerLocationEntity stickerLocationEntity, ResponseCallback<BaseApiBean> callback) {
		super(callback, "/room/sticker/update");
		mParams.put("roomid", roomid);
		mParams.put("stickerid", stickerid);
		// A null stickerLocationEntity throws at this first getter call, before any placement key
		// is set.
		mParams.put("default_text", stickerLocationEntity.getDefault_text());
		// Position, size and angle become text through string concatenation, giving the text form
		// of each getter's value.
		mParams.put("x", stickerLocationEntity.getOriginx() + "");
		mParams.put("y", stickerLocationEntity.getOriginy() + "");
		mParams.put("w", stickerLocationEntity.getWidth() + "");
		mParams.put("h", stickerLocationEntity.getHeight() + "");
		mParams.put("angle", stickerLocationEntity.getAngle() + "");
	}
}
