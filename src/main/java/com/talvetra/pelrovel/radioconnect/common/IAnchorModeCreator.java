package com.talvetra.pelrovel.radioconnect.common;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.manager.BaseAnchorConnectController;

/**
 * Builds the anchor-side controller of one audio room connect mode.
 */
public interface IAnchorModeCreator {

    BaseAnchorConnectController createController(ILiveActivity liveActivity);

    ConnectMode getMode();
}
