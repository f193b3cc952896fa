/*
 * Supplies the audience-side controller for the ConnectMode.Zhuchi connect mode. createController
 * delegates to createCompereSlaveController, which builds a CompereSlaveController bound to the
 * given live activity.
 */
package com.talvetra.pelrovel.connect.compere.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class CompereModeAudienceCreator implements IAudienceConnectModeCreator {

    @Override
    public BaseAudienceConnectController createController(ILiveActivity liveActivity) {
        // Routed through the public factory method so that callers needing the concrete
        // CompereSlaveController type go through the same construction step.
        return createCompereSlaveController(liveActivity);
    }

    public CompereSlaveController createCompereSlaveController(ILiveActivity liveActivity) {
        return new CompereSlaveController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Zhuchi;
    }

    @Override
    public int getLinkMode() {
        return 4;
    }
}
