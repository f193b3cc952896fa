/*
 * Declares the calls an anchor-side connect presenter makes on its view: showing the wait list and
 * messages, updating seat users, star counts and mute, clearing or checking seats, and hiding a
 * user's options.
 */
package com.talvetra.pelrovel.radioconnect.friends.anchor;

import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * IAudioFriendsAnchorConnectPresenterView
 * 语音好友 presenter 接口
 */
public interface IAudioFriendsAnchorConnectPresenterView extends MvpView{

    void showWaitList(int count, List<String> avatars);

    void showMessage(String msg);

    void updateSeatStarCount(String id, long level);

    void updateSeatUser(String id, String uid);

    void showUserList(String id, List<String> avatars);

    void setSeatMute(String id, boolean mute);

    void clearSeats();

    boolean isUserOnSeat(String uid);

    void removeUserFromSeat(String encryptId);

    void showUserOnSeat(String uid);

    void hideOptions(String uid);
}
