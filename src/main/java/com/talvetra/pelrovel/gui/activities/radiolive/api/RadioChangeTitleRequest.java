/*
 * Builds an API request for the /room/profile/setTitle path that sends the room id and the new
 * live title as the roomid and title parameters.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.api;

import com.talvetra.pelrovel.api.BaseApiRequeset;
import com.talvetra.pelrovel.api.beans.BaseApiBean;

/**
 * 修改直播标题
 */

public class RadioChangeTitleRequest extends BaseApiRequeset<BaseApiBean> {

    public RadioChangeTitleRequest(String roomId,String title) {
        super("/room/profile/setTitle");
        this.mParams.put("roomid", roomId);
        this.mParams.put("title", title);
    }
}
