package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.common.IAnchorModeCreator;

/**
 * Audio room anchor creator for ConnectMode.PKArena.
 */
public class RadioPkArenaAnchorModeCreator implements IAnchorModeCreator {

    @Override
    public RadioPkArenaAnchorConnectController createController(ILiveActivity liveActivity) {
        return new RadioPkArenaAnchorConnectController(liveActivity);
    }

    @Override
    public ConnectMode getMode() {
        return ConnectMode.PKArena;
    }
}
