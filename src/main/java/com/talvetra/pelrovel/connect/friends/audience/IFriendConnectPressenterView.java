package com.talvetra.pelrovel.connect.friends.audience;

import com.talvetra.pelrovel.connect.friends.IBaseFriendConnectPressenterView;

import java.util.List;

/**
 * The interface Friend connect pressenter view: what FriendsConnectPressenter tells the audience
 * controller (FriendsConnectController). The presenter's event names at the bottom lead to the
 * controller's own methods.
 */
public interface IFriendConnectPressenterView extends IBaseFriendConnectPressenterView {

    /**
     * These are audience-side callbacks added to the base view for joins, id and index changes,
     * and teardown. Nothing sends them at present.
     */
    default void onChannelAdded(int uid) {
    }

    default void onEncryptIdChanged(String encryptId) {
    }

    default void onWindowRemoved(String air) {
    }

    default void onReset() {
    }

    default void onIndexChanged(int uid) {
    }

    default void refreshWindows() {
    }

    default void clearWindows() {
    }

    default void stopConnect() {
    }

    // What the controller does.

    void refreshWaitView();

    void updateWaitNumber(int size, List<String> avatarList);

    void onConnectTimeout();

    void requestCloseConnect(int closeType);

    void applyConnectWithPermission();

    /** Thumbs of a window's user. */
    void updateWindowTime(String momoId, long thumbs);

    /** Avatars of the top givers of a window's user. */
    void updateWindowNames(String momoId, List<String> avatars);

    void onViewRefresh();

    void setWaitViewOnline();

    void setWaitViewOffline();

    void onUserUpdate(String momoId);

    void setSlaveMute(int muteType);

    void onUserClose(String momoId);

    void updateLink();

    // The presenter's events.

    /** The server stopped the link heartbeat: the link timed out. */
    default void onHeartBeatStop(String payload) {
        onConnectTimeout();
    }

    default void onRequestClose(int closeType) {
        requestCloseConnect(closeType);
    }

    /** The mute type: 1 mutes, anything else unmutes. */
    default void onSlaveMute(int muteType) {
        setSlaveMute(muteType);
    }

    /**
     * The star agreed to the application; the controller's link-status flow takes it from there,
     * so nothing more is done here.
     */
    default void onStarAgree() {
    }

    /** The controller's own PbLinkStarTurnOff subscriber cancels the pending application. */
    default void onStarTurnOff() {
    }

    default void onUpdateProfileLink() {
        updateLink();
    }

    /** The rank dialog's apply button: the camera preview tool, after the permission check. */
    default void onUserPreview() {
        applyConnectWithPermission();
    }

    default void onWaitListUpdate(int count, List<String> avatars) {
        updateWaitNumber(count, avatars);
    }

    default void updateRank(String starId, List<String> avatars) {
        updateWindowNames(starId, avatars);
    }

    default void updateThumbs(String starId, long thumbs) {
        updateWindowTime(starId, thumbs);
    }
}
