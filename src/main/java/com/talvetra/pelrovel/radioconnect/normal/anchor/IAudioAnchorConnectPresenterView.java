/*
 * Declares what a presenter can ask the anchor-side audio connect screen to do: show wait-list
 * info and background, add, remove or wait on guests, show countdowns, names, options and mute
 * state, and clear seats.
 */
package com.talvetra.pelrovel.radioconnect.normal.anchor;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * 音频直播视图接口
 */
public interface IAudioAnchorConnectPresenterView extends MvpView {

    /**
     * 更新连麦等待信息
     */
    void showWaitInfo(int showType, List<String> mGuestItems);

    /**
     * 设置背景
     */
    void setBackGround(RoomSettings.DataEntity.RadioBackGroundItemEntity mRoomSettings);

    void onGuestDisconnect(String focusId);

    void showCountdown(String momoId, long cost);

    void updateGuestInfo(String momoId, String name);

    void showGuestOptions(String momoId, List<String> options);

    void setGuestMute(String momoId, boolean muted);

    void clearSeats();

    /**
     * Unlike the view manager's void onGuestAdded, this returns a boolean whose meaning is set by
     * implementations.
     */
    boolean onGuestAdded(String focusId);

    void showGuestWaiting(String momoId);

    void removeGuestWindow(String momoId);
}
