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
}
