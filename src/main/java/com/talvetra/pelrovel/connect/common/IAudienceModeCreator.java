package com.talvetra.pelrovel.connect.common;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Builds the audience-side controller of one connect mode.
 */
public interface IAudienceModeCreator<T extends BaseAudienceConnectController> {

    T createController(ILiveActivity liveActivity);

    ConnectMode getConnectMode();
}
