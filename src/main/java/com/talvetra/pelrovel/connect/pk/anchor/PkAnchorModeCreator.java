/*
 * Factory that plugs PK mode into the anchor connect framework: it builds the PK anchor controller
 * and reports link mode 5 and ConnectMode.PK. No settings view is provided.
 */
package com.talvetra.pelrovel.connect.pk.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PkAnchorModeCreator implements IAnchorConnectModeCreator {
    @Override
    public BaseAnchorConnectController createController(ILiveActivity act) {
        return newController(act);
    }

    /**
     * Public typed variant, so callers can get the PK controller without casting the base type.
     */
    public PkAnchorConnectController newController(ILiveActivity act) {
        return new PkAnchorConnectController(act);
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        // PK mode has no settings view; callers get null.
        return null;
    }

    @Override
    public int getLinkMode() {
        return 5;
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PK;
    }
}
