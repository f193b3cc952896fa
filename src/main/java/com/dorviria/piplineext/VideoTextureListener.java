package com.dorviria.piplineext;

import android.graphics.SurfaceTexture;

/**
 * Told when a remote user's video arrives as a texture, and when it goes.
 */
public interface VideoTextureListener {
    void onVideoChannelAdded(long userId, int textureId, SurfaceTexture surfaceTexture, int width, int height);

    void onVideoChannelRemoved(long userId, int reason);
}
