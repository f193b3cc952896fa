package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class VideoPlaybackSaveshareRequest extends BaseApiRequeset<BaseApiBean> {

    public VideoPlaybackSaveshareRequest(String roomId, String replayUrl, ResponseCallback<BaseApiBean> callback) {
        super(callback, ApiConfig.VIDEO_PLAYBACK_SAVE_SHARE);
        mParams.put("roomid", roomId);
        mParams.put("replayurl", replayUrl);
    }
}
