package com.core.glcore.util;

/**
 * Stand-in for the GPU benchmark renderer (draws test frames into a GL pbuffer and times them).
 * Nothing is drawn, so no score is measured and the listener is not called.
 */
public class GpuBenmarkRenderer {
    private GLSurface surface;
    private GpuRenderListener listener;
    private boolean running;

    public void setSurface(GLSurface surface) {
        this.surface = surface;
    }

    public void setRenderListener(GpuRenderListener listener) {
        this.listener = listener;
    }

    public void init() {
    }

    public void startRender() {
        running = true;
    }

    public void release() {
        running = false;
        listener = null;
    }
}
