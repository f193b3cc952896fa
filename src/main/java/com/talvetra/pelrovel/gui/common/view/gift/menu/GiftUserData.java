/*
 * Data holder for one gift recipient: user id, name and avatar, plus flags for selected, enabled,
 * clickable, visible and persistent, an optional tag and extra info, and a list position. The
 * first constructor forces selected, clickable and enabled to true and takes persistent from the
 * caller. The other two take those flags from the caller and force persistent to true. The only
 * other logic is isLianmai, which mirrors the visible flag.
 */
package com.talvetra.pelrovel.gui.common.view.gift.menu;

public class GiftUserData {
    String tag;
    /**
     * Stays -1 until setPosition is called; no getter reads it here.
     */
    int position = -1;
    //选中
    boolean selected;
    //是否可用
    boolean enabled;

    //用户id
    String userId;
    //用户名称
    String userName;
    //用户头像
    String avatar;

    //是否可点击
    boolean clickable;

    //是否可见
    boolean visible;

    /**
     * Set by the first constructor's argument and always true from the other two.
     */
    boolean persistent;

    String extraInfo;


    /**
     * Only visible and persistent come from the caller here; tag and extraInfo stay null.
     */
    public GiftUserData(String userId, String userName, String avatar, boolean visible, boolean persistent) {
        super();
        this.selected = true;
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
        //控制是否可见
        this.visible = visible;
        this.clickable = true;
        this.enabled = true;
        this.persistent = persistent;
    }

    /**
     * Every flag except persistent comes from the caller; extraInfo stays null.
     */
    public GiftUserData(boolean selected, String userId, String userName, String avatar, boolean visible, boolean clickable, boolean enabled) {
        this.selected = selected;
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
        this.visible = visible;
        this.clickable = clickable;
        this.enabled = enabled;
        //强制把关联用户选项存在
        this.persistent = true;
    }

    /**
     * Same as the previous constructor, and it also stores extraInfo.
     */
    public GiftUserData(boolean selected, String userId, String userName, String avatar, boolean visible, boolean clickable, boolean enabled, String extraInfo) {
        this.selected = selected;
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
        this.visible = visible;
        this.clickable = clickable;
        this.enabled = enabled;
        this.persistent = true;
        this.extraInfo = extraInfo;

    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Linked guests are shown as their own recipient; the star never is.
     */
    public boolean isLianmai() {
        // Returns the same visible flag as isVisible.
        return visible;
    }
}
