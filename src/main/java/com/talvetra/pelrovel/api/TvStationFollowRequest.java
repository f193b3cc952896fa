/*
 * Follows a channel by posting its channelId to the follow path. The map is created first if the
 * base constructor left it null.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.TvStationFollowEntity;

import java.util.HashMap;

public class TvStationFollowRequest extends BaseApiRequeset<TvStationFollowEntity> {
	public TvStationFollowRequest(String channelId) {
		super("/room/tv/follow");
		if (mParams == null) {
			mParams = new HashMap<>();
		}
		mParams.put("channelId", channelId);
	}
}
