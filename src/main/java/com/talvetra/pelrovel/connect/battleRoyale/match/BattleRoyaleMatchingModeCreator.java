/*
 * Plugs the battle royale matching flow into the connect-mode framework. It reports
 * ConnectMode.BattleRoyale and a link mode of 100, supplies no settings view, and builds a new
 * BattleRoyaleMatchingController on each call.
 */
package com.talvetra.pelrovel.connect.battleRoyale.match;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class BattleRoyaleMatchingModeCreator implements IAnchorConnectModeCreator{
    @Override
    public BaseAnchorConnectController createController(ILiveActivity activity) {
        return createMatchingController(activity);
    }

    /**
     * Returns the concrete type, so a caller needs no cast; createController delegates here, so
     * both give a new controller per call.
     */
    public BattleRoyaleMatchingController createMatchingController(ILiveActivity activity) {
        return new BattleRoyaleMatchingController(activity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.BattleRoyale;
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        return null;
    }

    @Override
    public int getLinkMode() {
        return 100;
    }
}
