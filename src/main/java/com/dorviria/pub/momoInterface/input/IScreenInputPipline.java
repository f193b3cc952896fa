package com.dorviria.pub.momoInterface.input;

import android.media.projection.MediaProjection;

/**
 * The phone screen, captured through a MediaProjection, as a pipeline input.
 */
public interface IScreenInputPipline extends IInputPipline {
    void setMediaProjection(MediaProjection projection);

    default void a(MediaProjection projection) {
        setMediaProjection(projection);
    }
}
