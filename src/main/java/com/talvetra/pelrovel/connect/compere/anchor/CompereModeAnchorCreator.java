/*
 * Registers the hosting (Zhuchi) connect mode on the anchor side. createController builds a
 * CompereAnchorController for the activity, the mode reports link mode 4, and it supplies no
 * connect settings view.
 */
package com.talvetra.pelrovel.connect.compere.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class CompereModeAnchorCreator implements IAnchorConnectModeCreator {
    @Override
    public BaseAnchorConnectController createController(ILiveActivity activity) {
        return createAnchorController(activity);
    }

    /**
     * Returns the concrete controller type; createController delegates here, so both paths build
     * the same controller.
     */
    public CompereAnchorController createAnchorController(ILiveActivity activity) {
        return new CompereAnchorController(activity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Zhuchi;
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        return null;
    }

    @Override
    public int getLinkMode() {
        return 4;
    }
}
