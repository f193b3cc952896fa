/*
 * Holds the Chinese labels of the actions offered when managing a user, as constants inside a
 * source-retained annotation type, so callers compare against one fixed set of labels.
 */
package com.talvetra.pelrovel.radioconnect.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnchorUserManage {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Options {
        String SEND_GIFT = "送礼";
        String UNMUTE = "取消静音";
        String MUTE = "静音";
        String LEAVE_MIC = "下麦";
        String VIEW_PROFILE_CARD = "查看资料卡";
        String CLEAR_STAR_VALUE = "清空星光值";
        String SET_HOST = "设置主持人";
        String CANCEL_HOST = "取消主持人";
        String CANCEL = "取消";
    }
}
