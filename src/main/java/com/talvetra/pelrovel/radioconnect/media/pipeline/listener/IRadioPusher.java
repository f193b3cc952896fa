package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

import com.dorviria.pipline.input.audio.AudioInput;

/**
 * The audio room's link-mic pusher as the publish view sees it.
 */
public interface IRadioPusher extends IConnectPusher {

    default void setOnAudioFrameAvailableListener(AudioInput.OnAudioFrameAvailabel listener) {
        setAudioFrameCallback(listener);
    }

    /**
     * The speakers' volumes come through the audio handler set with setAudioHandler; the engine
     * reports them whenever a handler is set, so there is nothing more to switch on here.
     */
    default void enableAudioVolumeIndication(boolean enabled) {
    }
}
