package com.talvetra.pelrovel.radioconnect.friends.anchor;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.common.IAnchorModeCreator;

/**
 * Audio room anchor creator for ConnectMode.AudioFriends.
 */
public class AudioFriendsAnchorModeCreator implements IAnchorModeCreator {

    @Override
    public AudioFriendsAnchorConnectController createController(ILiveActivity liveActivity) {
        return new AudioFriendsAnchorConnectController(liveActivity);
    }

    @Override
    public ConnectMode getMode() {
        return ConnectMode.AudioFriends;
    }
}
