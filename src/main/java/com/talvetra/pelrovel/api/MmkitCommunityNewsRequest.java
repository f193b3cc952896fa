/*
 * Builds the community news request with no callback, sending a fixed client value and a last time
 * read from private preferences.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.MmkitCommunityNews;
import com.talvetra.pelrovel.preference.PrivatePreference;

import java.util.HashMap;

public class MmkitCommunityNewsRequest extends BaseApiRequeset<MmkitCommunityNews> {
    public MmkitCommunityNewsRequest() {
        super("/mmkit/community/news");
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.put("client", "1");
        // Read under KEY_SHOW_LIVE_HOME_DOT with 0 passed as the default, then sent as decimal
        // text, e.g. 0 becomes "0".
        long lastTime = PrivatePreference.getLong("KEY_SHOW_LIVE_HOME_DOT", 0L);
        mParams.put("lasttime", "" + lastTime);
    }
}
