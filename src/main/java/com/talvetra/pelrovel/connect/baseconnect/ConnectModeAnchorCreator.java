/*
 * Factory for the anchor side of the Lianmai connect mode with link mode 1; it builds a
 * ConnectAnchorController and provides no connect settings view.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class ConnectModeAnchorCreator implements IAnchorConnectModeCreator {
    @Override
    public BaseAnchorConnectController createController(ILiveActivity liveActivity) {
        return createAnchorController(liveActivity);
    }

    /**
     * createController delegates here; the concrete return type spares callers a cast.
     */
    public ConnectAnchorController createAnchorController(ILiveActivity liveActivity) {
        return new ConnectAnchorController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Lianmai;
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        // Returns null, so callers get no settings view in this mode.
        return null;
    }

    @Override
    public int getLinkMode() {
        return 1;
    }

}
