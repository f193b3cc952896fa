/*
 * Factory for the PK arena audience mode: it reports ConnectMode.PKArena with link mode 99 and
 * builds a PkArenaAudienceConnectController for the given live activity.
 */
package com.talvetra.pelrovel.connect.pkarena.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PkArenaAudienceConnectModeCreator implements IAudienceConnectModeCreator {

    @Override
    public BaseAudienceConnectController createController(ILiveActivity iLiveActivity) {
        return createArenaController(iLiveActivity);
    }

    /**
     * Typed variant of createController for callers that need the arena controller rather than the
     * base type.
     */
    public PkArenaAudienceConnectController createArenaController(ILiveActivity iLiveActivity) {
        return new PkArenaAudienceConnectController(iLiveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PKArena;
    }

    @Override
    public int getLinkMode() {
        // Matches the SEI type that the controller's seiHandler accepts as valid.
        return 99;
    }
}
