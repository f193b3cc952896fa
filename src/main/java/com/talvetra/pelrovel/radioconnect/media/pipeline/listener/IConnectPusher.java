package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

import com.dorviria.pipline.input.audio.AudioInput;

/**
 * A link-mic pusher of the audio room.
 */
public interface IConnectPusher extends IBasePusher {

    void setRoomId(String roomId);

    void setMode(int mode);

    long getLinkMicTime();

    void setUserId(String userId);

    void setAudioEnabled(boolean audioEnabled);

    int getLinkMicMode();

    void setAudioFrameCallback(AudioInput.OnAudioFrameAvailabel audioFrameCallback);

    default void setChannelListener(com.core.glcore.video.VideoChannelListener listener) {
        setVideoChannelListener(listener);
    }
}
