package com.dorviria.pub.implement.input;

import android.view.Surface;

import com.dorviria.pub.momoInterface.input.IInputPipline;

/**
 * Stand-in for the media engine's input base (a picture source rendered into the pipeline). It
 * keeps the preview surface it is bound to and whether it is released; nothing is rendered.
 */
public class BaseInputPipline implements IInputPipline {
    protected Surface surface;
    protected boolean released;

    @Override
    public void attachSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void updateSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void detachSurface() {
        surface = null;
    }

    @Override
    public void release() {
        surface = null;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
