package com.dorviria.piplineext;

import com.dorviria.piplineext.input.TextureInput;

/**
 * Told when a remote user's video arrives as a texture input, and when it goes.
 */
public interface VideoChannelListenerEx {
    void onVideoChannelAddedExt(long userId, TextureInput input, int width, int height);

    void onVideoChannelRemoveExt(long userId, int reason);

    default void onVideoChannelAdded(long userId, TextureInput input, int width, int height) {
        onVideoChannelAddedExt(userId, input, width, height);
    }

    default void onVideoChannelRemoved(long userId, int reason) {
        onVideoChannelRemoveExt(userId, reason);
    }
}
