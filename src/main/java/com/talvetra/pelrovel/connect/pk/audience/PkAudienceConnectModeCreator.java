/*
 * Registers the PK connect mode for audiences: it reports ConnectMode.PK with link mode 5 and
 * builds a PkAudienceConnectController for the given live activity.
 */
package com.talvetra.pelrovel.connect.pk.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PkAudienceConnectModeCreator implements IAudienceConnectModeCreator {
    @Override
    public BaseAudienceConnectController createController(ILiveActivity activity) {
        // Delegates to createPkController, which returns the concrete controller type.
        return createPkController(activity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PK;
    }

    @Override
    public int getLinkMode() {
        return 5;
    }

    public PkAudienceConnectController createPkController(ILiveActivity liveActivity) {
        return new PkAudienceConnectController(liveActivity);
    }
}
