/*
 * Builds a conference setting request carrying a single integer type, passed with the callback to
 * the base request.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomConferenceSettingRequest extends BaseApiRequeset<BaseApiBean> {
    protected RoomConferenceSettingRequest(ResponseCallback<BaseApiBean> callback, int type) {
        super(callback, ApiConfig.ROOM_CONFERENCE_SETTING);
        mParams.put("type", "" + type);
    }
}
