/*
 * Lists the callbacks the host presenter drives on its view; the default methods map the
 * presenter's call names onto the abstract ones, so an implementer needs only the abstract
 * methods.
 */
package com.talvetra.pelrovel.connect.friends.anchor;

import java.util.List;

import com.talvetra.pelrovel.connect.friends.IBaseFriendConnectPressenterView;

public interface IFriendAnchorConnectPressenterView extends IBaseFriendConnectPressenterView {

    void updateLinkCount(int linkCount);

    void onHeartBeatStopped(String momoId);

    void onSlaveMuteChanged(String momoId,int type);

    /**
     * The presenter passes the applicant's momoId as the first argument.
     */
    void onUserApplied(String roomId, String slaveEncryId);

    void updateWaitListState(boolean isPeople);

    void onGuestScoreCleared(String momoId);

    void setAutoLinkEnabled(boolean autoLink);

    void onLinkToggled(boolean isClose);

    void refreshWaitWindow();

    void updateWaitingList(int count, List<String> remotes);

    /** A guest's thumbs (the window's count). */
    void onConnectTimeUpdated(String momoId, long thumbs);

    void onRankListUpdated(String momoId, List<String> avatars);

    void onRefresh();

    /** The presenter's auto-link picked a user to connect. */
    void notifyAnchorMode(String momoId);

    // The presenter's names for the above.

    default void autoConnect(String momoId) {
        notifyAnchorMode(momoId);
    }

    /**
     * The presenter sends (0, null) when the link count drops to zero, so implementations must
     * accept a null avatar list.
     */
    default void updateWaitUsers(int count, List<String> avatars) {
        updateWaitingList(count, avatars);
    }

    default void updateThumbs(String momoId, long thumbs) {
        onConnectTimeUpdated(momoId, thumbs);
    }

    /**
     * Avatars are null when the rank push carries no item list.
     */
    default void updateRankAvatars(String momoId, List<String> avatars) {
        onRankListUpdated(momoId, avatars);
    }
}
