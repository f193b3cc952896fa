/*
 * Lists the modes StarViewContainerLayout can be put in. Each constant's constructor logs its
 * description string when the enum class initialises.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews;

import com.talvetra.pelrovel.foundation.util.Log4Android;

/**
 * 所有直播模式类型
 *
 */
public enum  StartViewContainerEnmu {
    PHONE_LIVE("手机直播间"),//手机直播间
    OBS_NOT_DONE("还没有获取到模式"),//OBS未实现Calss;
    ;
    /**
     * An instance field, so each constant gets its own logger, built before the constructor body
     * logs.
     */
    private Log4Android logger = new Log4Android("StartViewContainerEnmu");

    private StartViewContainerEnmu(String s) {
        logger.debug((Object) ("StartViewContainerEnmu start with:" + s));
    }
}
