/*
 * Models a live-list response for Gson. The wrapper carries one DataBean, which holds a page title
 * and a list of ActionArt items. Each ActionArt describes one entry: a type code, titles, images,
 * a status icon and status text, navigation strings, and gradient and icon data for the second
 * line. @SerializedName maps snake_case JSON keys onto camelCase fields, while unannotated fields
 * bind by their own names under Gson's default naming. Every class in the tree implements
 * Serializable, so a parsed response can also be written with Java serialization.
 */
package com.talvetra.pelrovel.api.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Has no serialVersionUID, so any structural change to these classes invalidates previously
 * serialized copies.
 */
public class MmkitLivingLists extends BaseApiBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * The key "first_title" fills pageTitle at this level and ActionArt.title inside each list
         * item; Gson resolves names separately for each class, so the two do not clash.
         */
        @SerializedName("first_title")
        private String pageTitle;
        /**
         * Gson leaves this field null when the "lists" key is absent, so callers must handle null
         * as well as an empty list.
         */
        private List<ActionArt> lists;

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public List<ActionArt> getLists() {
            return lists;
        }

        public void setLists(List<ActionArt> lists) {
            this.lists = lists;
        }

        /**
         * The type field is meant to be compared against the TYPE_ constants declared here (1 to
         * 4). When the key is missing, Gson leaves it at 0, which matches none of those constants.
         */
        public static class ActionArt implements Serializable {
            /*
            官方帐号
             */
            public static final int TYPE_OFFICIAL = 1;
            /*
            个人帐号
             */
            public static final int TYPE_PERSONAL = 2;
            /*
            纯文本内容
             */
            public static final int TYPE_TEXT = 3;

            /*
            电台播客
             */
            public static final int TYPE_AUDIO = 4;

            //0： 图文  1： 官方帐号  2：个人帐号
            private int type;
            /**
             * title and desc are the item's first and second lines, bound from "first_title" and
             * "second_title".
             */
            @SerializedName("first_title")
            private String title;
            @SerializedName("second_title")
            private String desc;

            /**
             * photoUrl binds from "living_img"; the two status fields below bind from
             * "living_icon" and "living_text".
             */
            @SerializedName("living_img")
            private String photoUrl;
            //直播状态icon （用户直播中的左边的竖版图片）
            @SerializedName("living_icon")
            private String livingStatusIconUrl;
            //直播状态显示的文字，如 直播中 休息中等
            @SerializedName("living_text")
            private String livingStatusText;
            //动作
            private String action;
            //跳转room
            private String tap_goto;
            /**
             * Unlike action and tap_goto above, which have no annotation and so bind by their own
             * field names, userGoto binds from "user_goto".
             */
            @SerializedName("user_goto")
            private String userGoto;

            @SerializedName("cover_icon")
            private String coverIcon;


            /**
             * The gradient start and end values are kept as raw strings; nothing here parses them
             * or checks that they form a pair.
             */
            @SerializedName("second_gradient_start")
            private String secondGradientStart;

            @SerializedName("second_gradient_end")
            private String secondGradientEnd;

            /**
             * Bound from the JSON array "second_icon"; the getter returns the stored list itself,
             * or null if the key was absent.
             */
            @SerializedName("second_icon")
            private List<String> textIconList;

            public List<String> getTextIconList() {
                return textIconList;
            }

            public void setTextIconList(List<String> textIconList) {
                this.textIconList = textIconList;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public String getLivingStatusIconUrl() {
                return livingStatusIconUrl;
            }

            public void setLivingStatusIconUrl(String livingStatusIconUrl) {
                this.livingStatusIconUrl = livingStatusIconUrl;
            }

            public String getLivingStatusText() {
                return livingStatusText;
            }

            public void setLivingStatusText(String livingStatusText) {
                this.livingStatusText = livingStatusText;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getTap_goto() {
                return tap_goto;
            }

            public void setTap_goto(String tap_goto) {
                this.tap_goto = tap_goto;
            }

            public String getUserGoto() {
                return userGoto;
            }

            public void setUserGoto(String userGoto) {
                this.userGoto = userGoto;
            }

            public String getCoverIcon() {
                return coverIcon;
            }

            public void setCoverIcon(String coverIcon) {
                this.coverIcon = coverIcon;
            }

            public String getSecondGradientStart() {
                return secondGradientStart;
            }

            public void setSecondGradientStart(String secondGradientStart) {
                this.secondGradientStart = secondGradientStart;
            }

            public String getSecondGradientEnd() {
                return secondGradientEnd;
            }

            public void setSecondGradientEnd(String secondGradientEnd) {
                this.secondGradientEnd = secondGradientEnd;
            }
        }
    }
}
