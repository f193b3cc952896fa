/*
 * Factory for the anchor side of the live-together mode: it builds a
 * LiveTogetherAnchorConnectController, reports ConnectMode.LiveTogether and link mode 104, and
 * returns null for the settings view.
 */
package com.talvetra.pelrovel.connect.liveTogether.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class LiveTogetherAnchorModeCreator implements IAnchorConnectModeCreator {
    @Override
    public BaseAnchorConnectController createController(ILiveActivity liveActivity) {
        return createLiveTogetherController(liveActivity);
    }

    /**
     * Returns the concrete controller type, so callers that need live-together methods such as
     * clearSei can use the result without a cast.
     */
    public LiveTogetherAnchorConnectController createLiveTogetherController(ILiveActivity liveActivity) {
        return new LiveTogetherAnchorConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.LiveTogether;
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        return null;
    }

    @Override
    public int getLinkMode() {
        return 104;
    }
}
