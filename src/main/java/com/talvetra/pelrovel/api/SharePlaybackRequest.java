package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class SharePlaybackRequest extends BaseApiRequeset<BaseApiBean> {

    public SharePlaybackRequest(String roomId, String showId) {
        super(ApiConfig.VIDEO_PLAYBACK_SHARE);
        mParams.put("roomid", roomId);
        mParams.put("showid", showId);
    }
}
