/*
 * Fetches a room's audio announcement by room id and source, and delivers the parsed entity
 * through the given callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.AudioAnnouncementEntity;

public class GetAudioAnnouncementRequest extends BaseApiRequeset<AudioAnnouncementEntity> {

    public GetAudioAnnouncementRequest(String roomId, String src, ResponseCallback<AudioAnnouncementEntity> callback) {
        super(callback, "/room/announcement/getAudioAnnouncement");
        mParams.put("roomid", roomId);
        mParams.put("src", src);
    }

}
