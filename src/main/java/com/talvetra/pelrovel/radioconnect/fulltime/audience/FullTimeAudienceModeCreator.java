package com.talvetra.pelrovel.radioconnect.fulltime.audience;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.common.IAudienceModeCreator;

/**
 * Audio room audience creator for ConnectMode.FullTime.
 */
public class FullTimeAudienceModeCreator implements IAudienceModeCreator {

    @Override
    public FullTimeAudienceConnectController createController(ILiveActivity liveActivity) {
        return new FullTimeAudienceConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.FullTime;
    }
}
