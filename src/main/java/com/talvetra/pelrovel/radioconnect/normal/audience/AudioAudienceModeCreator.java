package com.talvetra.pelrovel.radioconnect.normal.audience;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.common.IAudienceModeCreator;

/**
 * Audio room audience creator for ConnectMode.AudioConnect.
 */
public class AudioAudienceModeCreator implements IAudienceModeCreator {

    @Override
    public AudioAudienceConnectController createController(ILiveActivity liveActivity) {
        return new AudioAudienceConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.AudioConnect;
    }
}
