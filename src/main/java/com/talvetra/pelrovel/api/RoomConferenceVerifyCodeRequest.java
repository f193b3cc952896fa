/*
 * Builds a conference verify-code request, handing the callback to the base request and sending
 * one parameter built from the code argument.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomConferenceVerifyCodeRequest extends BaseApiRequeset<BaseApiBean> {
    protected RoomConferenceVerifyCodeRequest(ResponseCallback<BaseApiBean> callback, String momoid, String code) {
        super(callback, ApiConfig.ROOM_CONFERENCE_VERIFY);
        mParams.put("roomid", "" + code);
    }
}
