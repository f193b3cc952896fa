package com.talvetra.pelrovel.connect.phoneHorizontal.anchor;

import com.talvetra.pelrovel.connect.common.IAnchorModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Anchor creator for ConnectMode.PhoneHorizontal, the landscape phone live.
 */
public class PhoneHorizontalAnchorModeCreator implements IAnchorModeCreator<PhoneHorizontalAnchorController> {

    @Override
    public PhoneHorizontalAnchorController createController(ILiveActivity liveActivity) {
        return new PhoneHorizontalAnchorController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PhoneHorizontal;
    }
}
