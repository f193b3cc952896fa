/*
 * Builds the conference-window request, which passes the caller's config string through unchanged
 * along with the room id.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectSetConferenceWindowEntity;

public class ConnectSetConferenceWindowRequest extends BaseApiRequeset<ConnectSetConferenceWindowEntity> {

    public ConnectSetConferenceWindowRequest(String config, String roomId) {
        super(ApiConfig.CONNECT_SET_CONFERENCE_WINDOW);
        mParams.put("config", config);
        mParams.put("roomid", roomId);
    }
}
