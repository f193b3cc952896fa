package com.talvetra.pelrovel.radioconnect.pk.arena.audience;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.common.IAudienceConnectModeCreator;

/**
 * Audio room audience creator for ConnectMode.PKArena, found by the radio arena's link model.
 */
public class RadioPkArenaAudienceConnectModeCreator implements IAudienceConnectModeCreator {

    @Override
    public RadioPkArenaAudienceConnectController createController(ILiveActivity liveActivity) {
        return new RadioPkArenaAudienceConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PKArena;
    }

    @Override
    public int getLinkModel() {
        return RoomProfile.RADIO_PK_ARENA;
    }
}
