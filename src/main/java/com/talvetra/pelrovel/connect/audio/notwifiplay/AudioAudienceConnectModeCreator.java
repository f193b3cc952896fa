package com.talvetra.pelrovel.connect.audio.notwifiplay;

import com.talvetra.pelrovel.connect.common.IAudienceModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Audience creator for ConnectMode.Voice, playing a video room as sound only.
 */
public class AudioAudienceConnectModeCreator implements IAudienceModeCreator<AudioModeController> {

    @Override
    public AudioModeController createController(ILiveActivity liveActivity) {
        return new AudioModeController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Voice;
    }
}
