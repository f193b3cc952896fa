/*
 * Unfollows a channel by posting its channelId to the unFollow path. The map is created first if
 * the base constructor left it null.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.TvStationUnFollowEntity;

import java.util.HashMap;

public class TvStationUnFollowRequest extends BaseApiRequeset<TvStationUnFollowEntity> {
	public TvStationUnFollowRequest(String channelId) {
		super("/room/tv/unFollow");
		if (mParams == null) {
			mParams = new HashMap<>();
		}
		mParams.put("channelId", channelId);
	}
}
