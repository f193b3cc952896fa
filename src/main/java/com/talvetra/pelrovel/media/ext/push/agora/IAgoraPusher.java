/*
 * Marks the Agora pusher as a connect pusher and re-declares its video channel listener setter.
 */
package com.talvetra.pelrovel.media.ext.push.agora;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.media.ext.push.connect.IConnectPusher;

public interface IAgoraPusher extends IConnectPusher {
    @Override
    void setVideoChannelListener(VideoChannelListener videoChannelListener);
}
