/*
 * Read contract for one chat or gift message row in a live room: sender fields, text and colors,
 * view style, product and buy-count info, levels and medals, and multi-action links.
 */
package com.talvetra.pelrovel.gui.activities.live.interfaces;

import com.google.gson.annotations.SerializedName;
import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;

import java.util.List;

public interface IMsgData {
    /**
     * Message kinds, normal or system; they form a separate number space from the view types
     * below.
     */
    int TYPE_NORMAL = 0;
    int TYPE_SYSTEM = 1;

    /**
     * View types start at 1, so 0 matches none of them, and 1 here shares its value with
     * TYPE_SYSTEM.
     */
    int VIEW_TYPE_RICH_TEXT = 1;
    int VIEW_TYPE_GIFT = 2;
    int VIEW_TYPE_POP_MESSAGE = 3;

    long getShowTime();

    boolean isDisappear();

    void decorate();

    String getRoomId();

    boolean isPbMsg();

    String getRemoteUserId();

    Boolean getIs_sys_msg();

    String getImg();

    String getBody();

    String getNick();

    int getPricelvl();

    int getFansLv();

    int getViewStyle();

    String getTextContent();

    String getNickColor();

    String getTextColor();

    int getContentStyle();

    MultiActions getApiActions();

    String getGoto();

    String getProImage();

    int getRocket();

    ProductListItem.ProductItem getProductItem();


    String getProductName();

    String getAvator();

    int getIs_show_colon();


    boolean isEflagShowBuyTimes();

    int getBuyTimes();

    int getCharm();

    int getFortune() ;


    int getSFortune();

    List<MedalEntity> getMedals();

    /**
     * Gson fills this from JSON keys m_actions and title; either field stays null when its key is
     * missing.
     */
    class MultiActions {
        @SerializedName("m_actions")
        public List<String> actions;
        @SerializedName("title")
        public String title;
    }

}
