/*
 * Builds a request to the /room/p/url endpoint that sends the given id as the urlid parameter and
 * is typed to RoomPUrl.
 */
package com.talvetra.pelrovel.connect.audio.notwifiplay;

import com.talvetra.pelrovel.api.BaseApiRequeset;
import com.talvetra.pelrovel.api.beans.RoomPUrl;

public class VideoModeApiRequest extends BaseApiRequeset<RoomPUrl> {
    public VideoModeApiRequest(String urlId) {
        super("/room/p/url");
        mParams.put("urlid", urlId);
    }
}
