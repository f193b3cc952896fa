/*
 * Plugs the PK arena mode into the anchor connect setup: it builds a
 * PkArenaAnchorConnectController for the live activity, reports ConnectMode.PKArena and link mode
 * 99, and supplies no settings view.
 */
package com.talvetra.pelrovel.connect.pkarena.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PkArenaAnchorModeCreator implements IAnchorConnectModeCreator {
    @Override
    public BaseAnchorConnectController createController(ILiveActivity liveActivity) {
        // Delegates to the public factory, which returns the concrete controller type.
        return createAnchorController(liveActivity);
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        // Returns null, so this mode has no connect settings view to show.
        return null;
    }

    @Override
    public int getLinkMode() {
        return 99;
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PKArena;
    }


    public PkArenaAnchorConnectController createAnchorController(ILiveActivity liveActivity) {
        return new PkArenaAnchorConnectController(liveActivity);
    }
}
