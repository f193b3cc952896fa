package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for the video recorder engine's IndependentSurfaceTexture (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class IndependentSurfaceTexture {

    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public int getTextureId() {
        return 0;
    }

    public void release() {
    }

    public void setSize(int p0, int p1) {
    }

    public IndependentSurfaceTexture(com.core.glcore.gl.EGL14Wrapper eglWrapper) {
    }
}
