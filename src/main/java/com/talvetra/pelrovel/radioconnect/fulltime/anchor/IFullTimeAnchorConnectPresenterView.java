package com.talvetra.pelrovel.radioconnect.fulltime.anchor;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * Mview interface.
 */
public interface IFullTimeAnchorConnectPresenterView extends MvpView {

    /**
     * Update seat count.
     *
     * @param number the number
     */
    public void showSeatCount(int number);

    /**
     * Set wait list.
     *
     * @param waitNum     the wait number
     * @param avatarItems the avatar items
     */
    public void showWaitList(int waitNum, List<String> avatarItems);

    /**
     * Show action error string.
     *
     * @param action the action
     */
    public void showError(String action);

    // 设置房主星光
    public void showStarCount(String starId, long count);

    // 展示表情
    public void showEmotion(String agoraId, EmotionListEntity.DataBean.EmotionsBean emotionsBean);

    // 设置房主名字
    public void showNickName(String starId, String name);

    /**
     * Takes an agora id, while addUser, removeUser and isUserOnSeat take an encrypted id.
     */
    public void showAudienceList(String agoraId, List<String> list);

    // 用户静音
    public void setUserMute(String encyrpId, boolean mute);

    public void setCrownCount(int popularity);

    // loaing view mview 的操作
    public void setLoadingVisible(boolean visible);

    // 用户是否在麦上 true
    public boolean isUserOnSeat(String encryId);

    public void setLayoutMode(int mode);

    // 移除用户
    public void removeUser(String encryId);

    // 添加用户
    public void addUser(String encryId);

    // 隐藏所有ui
    public void hideAll();

    // 点击查看用户资料
    public void showUserCard(String userId);

    // 刷新view
    public void refreshView();
}
