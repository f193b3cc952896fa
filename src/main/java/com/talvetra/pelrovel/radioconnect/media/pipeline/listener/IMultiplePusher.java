package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;

/**
 * The audio room's pusher that can add a second, link-mic stream.
 */
public interface IMultiplePusher extends IBasePusher {

    void setVideoTextureListener(ILinkMicPusherPipeline.OnVideoTextureListener videoTextureListener);

    void setChannel(long channel);

    void enterMultiplePusher(int mode);

    void pullOutMultiplePusher();

    void updateUrl(String rtmpPubLink);

    void setPendingUrl(String pendingUrl);

    void setPipelineMode(int mode);

    void setMute(boolean mute);

    void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel listener);

    int getPushType();

    long initModels();

    default void setOnVideoTextureListener(ILinkMicPusherPipeline.OnVideoTextureListener listener) {
        setVideoTextureListener(listener);
    }

    default void startMultiplePush(int mode) {
        enterMultiplePusher(mode);
    }

    default void exitMultiplePush() {
        pullOutMultiplePusher();
    }

    @Override
    default void setPushUrl(String pushUrl) {
        updateUrl(pushUrl);
    }

    /** The link-mic user id is the pusher's channel key. */
    default void setUserId(long userId) {
        setChannel(userId);
    }
}
