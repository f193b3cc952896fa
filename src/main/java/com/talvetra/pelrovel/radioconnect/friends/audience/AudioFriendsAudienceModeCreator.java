package com.talvetra.pelrovel.radioconnect.friends.audience;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.common.IAudienceModeCreator;

/**
 * Audio room audience creator for ConnectMode.AudioFriends.
 */
public class AudioFriendsAudienceModeCreator implements IAudienceModeCreator {

    @Override
    public AudioFriendsAudienceConnectController createController(ILiveActivity liveActivity) {
        return new AudioFriendsAudienceConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.AudioFriends;
    }
}
