package com.core.glcore.video;

import android.view.SurfaceView;

/**
 * Receives state and surface size changes for each channel, keyed by channelID.
 */
public interface VideoChannelListener {
	void onChannelStateChanged(long channelID, int state);
	void onSurfaceChanged(long channelID, SurfaceView surfaceView, int width, int height);
}
