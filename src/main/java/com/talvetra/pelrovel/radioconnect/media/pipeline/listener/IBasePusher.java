package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;

/**
 * What every concrete audio room pusher offers beyond IPusher.
 */
public interface IBasePusher extends IPusher {

    void setVideoChannelListener(VideoChannelListener videoChannelListener);

    void setSettingListener(ISettingListener settingListener);

    void setAudioHandler(MRtcAudioHandler audioHandler, int sampleRate, int channels);

    /** Streams this pusher sends: one while it pushes, none before. */
    default int getPushCount() {
        return isPushing() ? 1 : 0;
    }

    /** A tag for the pusher's logs; the publisher passes its own on. */
    default void setPusherTag(String pusherTag) {
    }

    /** A new push address; pushers that can change address take it. */
    default void setPushUrl(String pushUrl) {
    }

    /** Timestamp of the last SEI sent; 0 when the pusher sends none. */
    default long getSeiTs() {
        return 0;
    }
}
