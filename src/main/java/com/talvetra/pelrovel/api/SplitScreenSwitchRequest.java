package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class SplitScreenSwitchRequest extends BaseApiRequeset<BaseApiBean> {

    public SplitScreenSwitchRequest(boolean open) {
        super(ApiConfig.ROOM_SETTING_SPLIT_SCREEN_SWITCH);
        mParams.put("open", String.valueOf(open));
    }
}
