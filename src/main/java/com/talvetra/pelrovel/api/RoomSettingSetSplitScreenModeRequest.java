/*
 * Builds a request that sets a room's split-screen mode. The mode is sent unchanged, and the MODE_
 * constants list its named values.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomSettingSetSplitScreenModeRequest extends BaseApiRequeset<BaseApiBean> {
    public static final String MODE_CONTRIBUTE = "contribute";//贡献榜
    public static final String MODE_EXTENSION_SCREEN = "extension_screen";//扩展屏
    public static final String MODE_RECORD_SCREEN = "record_screen";//录制屏
    public static final String MODE_DEFAULT = "default";//默认模式

    public RoomSettingSetSplitScreenModeRequest(String roomid, String mode) {
        super("/room/setting/setSplitScreenMode");
        mParams.put("roomid", roomid);
        mParams.put("mode", mode);
    }
}
