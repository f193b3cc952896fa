/*
 * Requests the display rules for the recording page's buttons. It sends no parameters of its own
 * and has no callback constructor. The constants are button names and 0/1 values for callers.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomShareGetRecordBtns;

/**
 * 主播结束直播分享时，获取录屏页按钮显示规则
 */
public class RoomShareGetRecordBtnsRequest extends BaseApiRequeset<RoomShareGetRecordBtns> {
    public static final String uploadBtn = "upload";
    public static final String saveBtn = "save";
    public static final String shareBtn = "share";

    public static final int zeroValue = 0;
    public static final int oneValue = 1;

    public RoomShareGetRecordBtnsRequest() {
        super("/room/share/getRecordBtns");
    }
}
