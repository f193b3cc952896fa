/*
 * Maps a response holding a MoreTitleEntity payload plus guide text and a keyboard flag, both
 * named through @SerializedName.
 */
package com.talvetra.pelrovel.api.beans;

import com.google.gson.annotations.SerializedName;

public class TagMoreTitleEntity extends BaseApiBean {

    @SerializedName("guide_text")
    private String guideText; // 标题生成入口文案
    private MoreTitleEntity data;
    /**
     * Held as a String, not a boolean, so callers compare its text; it is null when show_keyboard
     * is absent.
     */
    @SerializedName("show_keyboard")
    private String showKeyboard;//是否展示软键盘

    public MoreTitleEntity getData() {
        return data;
    }

    public void setData(MoreTitleEntity data) {
        this.data = data;
    }

    public String getShowKeyboard() {
        return showKeyboard;
    }

    public String getGuideText() {
        return guideText;
    }
}
