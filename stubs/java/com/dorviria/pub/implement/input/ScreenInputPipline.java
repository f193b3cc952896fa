package com.dorviria.pub.implement.input;

import android.media.projection.MediaProjection;

import com.dorviria.pub.momoInterface.input.IScreenInputPipline;

/**
 * Stand-in for the media engine's screen input: keeps the MediaProjection and stops it on
 * release. No frames are captured.
 */
public class ScreenInputPipline extends BaseInputPipline implements IScreenInputPipline {
    private MediaProjection projection;

    @Override
    public void setMediaProjection(MediaProjection projection) {
        this.projection = projection;
    }

    public MediaProjection getMediaProjection() {
        return projection;
    }

    @Override
    public void release() {
        super.release();
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }
}
