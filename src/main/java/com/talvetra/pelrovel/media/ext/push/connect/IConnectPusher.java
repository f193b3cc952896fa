/*
 * Link-mic pusher contract that adds a video channel listener and a settings callback, which
 * ConnectPusher applies before starting its link pipeline.
 */
package com.talvetra.pelrovel.media.ext.push.connect;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.media.ext.ISettingListener;
import com.talvetra.pelrovel.media.ext.push.base.IBasePusher;

public interface IConnectPusher extends IBasePusher {

    void setVideoChannelListener(VideoChannelListener l);

    void setSettingListener(ISettingListener l);

}
