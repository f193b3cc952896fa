package com.talvetra.pelrovel.connect.aid.audience;

import com.talvetra.pelrovel.connect.common.IAudienceModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Audience creator for ConnectMode.Aid.
 */
public class AidAudienceModeCreator implements IAudienceModeCreator<AidAudienceController> {

    @Override
    public AidAudienceController createController(ILiveActivity liveActivity) {
        return new AidAudienceController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Aid;
    }
}
