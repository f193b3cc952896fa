/*
 * Fetches more profile titles for a room, with index passed as a string already formatted by the
 * caller.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.TagMoreTitleEntity;

public class LiveMoreTitlesRequest extends BaseApiRequeset<TagMoreTitleEntity> {

    public LiveMoreTitlesRequest(String roomid, String index) {
        super("/room/profile/getTitles");
        mParams.put("roomid", roomid);
        mParams.put("index", index );
    }
}
