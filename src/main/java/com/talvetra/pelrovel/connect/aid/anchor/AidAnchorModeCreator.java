package com.talvetra.pelrovel.connect.aid.anchor;

import com.talvetra.pelrovel.connect.common.IAnchorModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Anchor creator for ConnectMode.Aid, the phone helper pushing into the host's room.
 */
public class AidAnchorModeCreator implements IAnchorModeCreator<AidAnchorController> {

    @Override
    public AidAnchorController createController(ILiveActivity liveActivity) {
        return new AidAnchorController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Aid;
    }
}
