/*
 * Callback interface for video channel events: each long-named default method passes its arguments
 * unchanged to an overload of a, whose default bodies are empty.
 */
package com.core.glcore.video;

import android.view.SurfaceView;

public interface VideoChannelListener {
	default void onChannelStateChanged(long channelID, int state) {
		a(channelID, state);
	}
	default void onSurfaceChanged(long channelID, SurfaceView surfaceView, int width, int height) {
		a(channelID, surfaceView, width, height);
	}
	/** Short names of the two callbacks above. */
	default void a(long channelID, int state) {
	}
	default void a(long channelID, SurfaceView surfaceView, int width, int height) {
	}
}
