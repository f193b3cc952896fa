package com.talvetra.pelrovel.radioconnect.fulltime.anchor;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.common.IAnchorModeCreator;

/**
 * Audio room anchor creator for ConnectMode.FullTime.
 */
public class FullTimeAnchorModeCreator implements IAnchorModeCreator {

    @Override
    public FullTimeAnchorConnectController createController(ILiveActivity liveActivity) {
        return new FullTimeAnchorConnectController(liveActivity);
    }

    @Override
    public ConnectMode getMode() {
        return ConnectMode.FullTime;
    }
}
