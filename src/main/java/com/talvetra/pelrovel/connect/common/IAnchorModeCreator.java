package com.talvetra.pelrovel.connect.common;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Builds the anchor-side controller of one connect mode.
 */
public interface IAnchorModeCreator<T extends BaseAnchorConnectController> {

    T createController(ILiveActivity liveActivity);

    ConnectMode getConnectMode();
}
