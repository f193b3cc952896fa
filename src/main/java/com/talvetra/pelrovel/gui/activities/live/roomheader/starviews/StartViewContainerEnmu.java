/*
 * Lists the star-container layout modes. Each constant's label is used only in the log line its
 * constructor writes, so every constant logs once when the enum initializes.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public enum StartViewContainerEnmu {
    PHONE_LIVE("手机直播间"),
    OBS_ONE("OBS直播间"),
    OBS_PK("陌陌现场双人PK"),
    OBS_RACE("陌陌现场多人竞赛"),
    OBS_NOT_DONE("还没有获取到模式"),

    //大场组队
    PK_LARGE_TEAM("大场组队PK");

    private Log4Android mlog = new Log4Android("StartViewContainerEnmu");

    StartViewContainerEnmu(String value) {
        mlog.log((Object) ("StartViewContainerEnmu start with:" + value));
    }
}
