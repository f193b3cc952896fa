/*
 * Callbacks through which the audience connect presenter hands wait-list, heartbeat, time-limit,
 * invite, media-position and link-state updates to the screen that shows them.
 */
package com.talvetra.pelrovel.radioconnect.friends.audience;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IAudioFriendsAudienceConnectPresenterView extends MvpView {
    void showWaitListAvatars(int count, List<String> avatars);

    void onHeartBeatStop(String s);

    void showTimeLimit(String s, long thumbs);

    void showStarInfo(String title, String text);

    void updateMediaPositions(boolean animate, List<OnlineMediaPosition.HasBean> data);

    void onAuthorAgree();

    void onAuthorTurnOff();

    void onConnectClosed();

    void onLinkPanelStart();

    void onInviteCanceled();
}
