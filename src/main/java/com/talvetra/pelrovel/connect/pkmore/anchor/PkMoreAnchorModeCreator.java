/*
 * Registers the PK-more connect mode for anchors. Each createController call returns a new
 * PkMoreAnchorConnectController for the given activity. The creator reports ConnectMode.PKMore
 * with link mode 103, and it supplies no settings view, so callers receive null there.
 */
package com.talvetra.pelrovel.connect.pkmore.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PkMoreAnchorModeCreator implements IAnchorConnectModeCreator {
    @Override
    public BaseAnchorConnectController createController(ILiveActivity liveActivity) {
        return createPkMoreController(liveActivity);
    }

    /**
     * Typed variant of createController, returning the concrete controller without a cast.
     */
    public PkMoreAnchorConnectController createPkMoreController(ILiveActivity liveActivity) {
        return new PkMoreAnchorConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PKMore;
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        // This mode has no settings view, and callers receive null.
        return null;
    }

    @Override
    public int getLinkMode() {
        return 103;
    }
}
