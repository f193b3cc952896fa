/*
 * Adds multi-push control to a pusher that is both a connect pusher and an IJK pusher: a channel
 * override, a texture listener, and entering or leaving multi-push, where startMultiPush and
 * exitMultiPush only delegate.
 */
package com.talvetra.pelrovel.media.ext.push.multiple;

import com.talvetra.pelrovel.media.ext.push.connect.IConnectPusher;
import com.talvetra.pelrovel.media.ext.push.ijk.IIjkPusher;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;

public interface IMultiplePusher extends IConnectPusher, IIjkPusher {
    void setChannel(long channel);

    void setVideoTextureListener(ILinkMicPusherPipeline.OnVideoTextureListener textureListener);

    void enterMultiplePusher(int source);

    void pullOutMultiplePusher();

    default void startMultiPush(int source) {
        enterMultiplePusher(source);
    }

    default void exitMultiPush() {
        pullOutMultiplePusher();
    }
}
