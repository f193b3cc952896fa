package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.PlaybackProfile;

public class PlaybackProfileRequest extends BaseApiRequeset<PlaybackProfile> {

    public PlaybackProfileRequest(String userId, String liveId) {
        super(ApiConfig.VIDEO_PLAYBACK_PROFILE);
        mParams.put("userid", userId);
        mParams.put("liveid", liveId);
    }
}
