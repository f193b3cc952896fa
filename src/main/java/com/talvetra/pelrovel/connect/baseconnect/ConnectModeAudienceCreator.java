/*
 * Factory for the audience side of the Lianmai connect mode with link mode 1; each call builds a
 * new ConnectController.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class ConnectModeAudienceCreator implements IAudienceConnectModeCreator {
    @Override
    public BaseAudienceConnectController createController(ILiveActivity liveActivity) {
        return createAudienceController(liveActivity);
    }

    /**
     * createController delegates here; the concrete return type lets callers use ConnectController
     * members without a cast.
     */
    public ConnectController createAudienceController(ILiveActivity liveActivity) {
        return new ConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Lianmai;
    }

    @Override
    public int getLinkMode() {
        return 1;
    }
}
