package com.talvetra.pelrovel.connect.bean;

/**
 * What a link-mic window shows of its user: avatar, name and star count.
 */
public interface WindowViewInfo {

    String getAvatar();

    String getNickName();

    String getStarCount();

    default String getTitle() {
        return getNickName();
    }

    default String getUrl() {
        return getStarCount();
    }
}
