package com.talvetra.pelrovel.connect.friends.anchor;

import com.talvetra.pelrovel.connect.friends.IBaseFriendConnectPressenterView;

/**
 * Anchor-side callbacks added on top of the base friend view interface.
 */
public interface IFriendAnchorConnectPressenterView extends IBaseFriendConnectPressenterView {

    void updateLinkCount(int linkCount);

    void onHeartBeatStopped(String momoId);

    void onSlaveMuteChanged(String momoId,int type);

    void onUserApplied(String roomId, String slaveEncryId);

    void updateWaitListState(boolean isPeople);

    void onGuestScoreCleared(String momoId);

    void setAutoLinkEnabled(boolean autoLink);

    void onLinkToggled(boolean isClose);
}
