package com.talvetra.moment.render;

/**
 * Stand-in for the recorder engine's GL render base: keeps its surface-change listener; nothing
 * is drawn.
 */
public class BasicRender {

    /** Told when the render surface changes. */
    public interface SurfaceChangedListener {
        void onSurfaceChanged();
    }

    protected SurfaceChangedListener surfaceChangedListener;

    public void setSurfaceChangedListener(SurfaceChangedListener listener) {
        this.surfaceChangedListener = listener;
    }
}
