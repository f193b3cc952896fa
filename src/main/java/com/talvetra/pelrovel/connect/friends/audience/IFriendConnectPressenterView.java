package com.talvetra.pelrovel.connect.friends.audience;

import com.talvetra.pelrovel.connect.friends.IBaseFriendConnectPressenterView;

/**
 * The interface Friend connect pressenter view.
 */
public interface IFriendConnectPressenterView extends IBaseFriendConnectPressenterView {

    /**
     * These are audience-side callbacks added to the base view for joins, id and index changes,
     * and teardown.
     */
    void onChannelAdded(int uid);

    void onEncryptIdChanged(String encryptId);

    void onWindowRemoved(String air);

    void onReset();

    void onIndexChanged(int uid);

    void refreshWindows();

    void clearWindows();

    void stopConnect();
}
