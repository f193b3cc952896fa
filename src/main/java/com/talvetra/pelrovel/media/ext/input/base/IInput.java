package com.talvetra.pelrovel.media.ext.input.base;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;

/**
 * A capture input of the publish pipeline (camera or audio) bound to the current pusher.
 */
public interface IInput {

    void setMusicEnabled(boolean enabled);

    void muteLocalAudio(boolean muted);

    void setLinkMicEnabled(boolean enabled);

    void setLinkMicParam(int key);

    void setPipelineEnabled(boolean enabled);

    TypeConstant.InputType getInputType();

    void attachPusher(IPusher pusher);

    void replacePusher(IPusher pusher);

    void release();

    /**
     * A new pusher replaces the one the input is bound to.
     */
    default void detachPusher(IPusher pusher) {
        replacePusher(pusher);
    }

    default void muteLocalAudioStream(boolean mute) {
        muteLocalAudio(mute);
    }

    default void muteLocalLinkAudioStream(boolean mute) {
        setLinkMicEnabled(!mute);
    }

    default void muteLocalVideoStream(boolean mute) {
        setPipelineEnabled(!mute);
    }

    default void setVoicebackwardsEnable(boolean enable) {
        setMusicEnabled(enable);
    }

    default void setPlaybackSignalVolume(int volume) {
        setLinkMicParam(volume);
    }
}
