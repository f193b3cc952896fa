/*
 * Plugs the score relay mode into anchor connection setup. It reports ConnectMode.ScoreRelay and
 * link mode 102, builds a PkScoreRelayAnchorConnectController for the given activity, and provides
 * no settings view.
 */
package com.talvetra.pelrovel.connect.pkrelay.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PkScoreRelayAnchorModeCreator implements IAnchorConnectModeCreator {
    @Override
    public BaseAnchorConnectController createController(ILiveActivity activity) {
        return createConnectController(activity);
    }

    /**
     * The typed variant returns the concrete controller so callers need no cast; createController
     * delegates here.
     */
    public PkScoreRelayAnchorConnectController createConnectController(ILiveActivity activity) {
        return new PkScoreRelayAnchorConnectController(activity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.ScoreRelay;
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        // Returns null, so callers must handle this mode having no settings view.
        return null;
    }


    @Override
    public int getLinkMode() {
        return 102;
    }

}
