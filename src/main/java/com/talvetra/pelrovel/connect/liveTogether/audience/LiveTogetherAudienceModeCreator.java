package com.talvetra.pelrovel.connect.liveTogether.audience;

import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Audience side of LiveTogetherAnchorModeCreator: the same link mode 104.
 */
public class LiveTogetherAudienceModeCreator implements IAudienceConnectModeCreator<LiveTogetherAudienceConnectController> {

    @Override
    public LiveTogetherAudienceConnectController createController(ILiveActivity liveActivity) {
        return new LiveTogetherAudienceConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.LiveTogether;
    }

    @Override
    public int getLinkMode() {
        return 104;
    }
}
