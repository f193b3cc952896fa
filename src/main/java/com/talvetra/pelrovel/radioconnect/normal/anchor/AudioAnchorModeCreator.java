package com.talvetra.pelrovel.radioconnect.normal.anchor;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.common.IAnchorModeCreator;

/**
 * Audio room anchor creator for ConnectMode.AudioConnect.
 */
public class AudioAnchorModeCreator implements IAnchorModeCreator {

    @Override
    public AudioAnchorConnectController createController(ILiveActivity liveActivity) {
        return new AudioAnchorConnectController(liveActivity);
    }

    @Override
    public ConnectMode getMode() {
        return ConnectMode.AudioConnect;
    }
}
