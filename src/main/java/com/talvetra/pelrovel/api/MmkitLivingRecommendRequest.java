/*
 * Builds the in-room recommendation request from a room id and a show id, adding a fixed client
 * value of "1".
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.MmkitLivingRecommend;

public class MmkitLivingRecommendRequest extends BaseApiRequeset<MmkitLivingRecommend> {
    public MmkitLivingRecommendRequest(String roomId, String showId,
                                       ResponseCallback<MmkitLivingRecommend> callback) {
        super(callback, "/mmkit/living/recommend");
        // mParams is used without a null check here, so the base constructor must supply the map.
        mParams.put("room_id", roomId);
        mParams.put("show_id", showId);
        mParams.put("client", "1");
    }
}
