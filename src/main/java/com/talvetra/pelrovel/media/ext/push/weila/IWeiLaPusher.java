/*
 * Declares the WeiLa pusher contract as a connect pusher that takes a video channel listener.
 */
package com.talvetra.pelrovel.media.ext.push.weila;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.media.ext.push.connect.IConnectPusher;

public interface IWeiLaPusher extends IConnectPusher {
    @Override
    void setVideoChannelListener(VideoChannelListener listener);
}
