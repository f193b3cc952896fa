package com.talvetra.pelrovel.radioconnect.common;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Builds the audience-side controller of one audio room connect mode.
 */
public interface IAudienceModeCreator {

    BaseAudienceConnectController createController(ILiveActivity liveActivity);

    ConnectMode getConnectMode();
}
