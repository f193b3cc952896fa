/*
 * Describes a render target: an EGL surface handle that starts as EGL_NO_SURFACE, a surface type,
 * an optional Android Surface, and a viewport. The width-and-height constructor describes an
 * offscreen pbuffer with no Surface, while the Surface constructors use MODE_NONE.
 */
package com.core.glcore.util;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * The object to represent the GL rendering surface target
 */
public class GLSurface {
    public static class Viewport {
        public int x, y, width, height;
    }

    public static final int MODE_NONE = 0, MODE_PBUFFER = 1, MODE_FBO = 2;

    protected EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    protected final int surfaceType;
    protected Object surface;
    protected Viewport viewport = new Viewport();

    public GLSurface(int width, int height) {
        setViewport(0, 0, width, height);
        this.surface = null;
        this.surfaceType = MODE_PBUFFER;
    }

    public GLSurface(Surface surface, int x, int y, int width, int height) {
        setViewport(x, y, width, height);
        this.surface = surface;
        this.surfaceType = MODE_NONE;
    }

    public GLSurface(Surface surface, int width, int height) {
        this(surface, 0, 0, width, height);
    }

    /**
     * Changes the current Viewport object in place, so any holder of getViewport sees the new
     * values.
     */
    public void setViewport(int x, int y, int width, int height) {
        viewport.x = x;
        viewport.y = y;
        viewport.width = width;
        viewport.height = height;
    }

    /**
     * Keeps the caller's instance itself, so the caller's later changes to it affect this surface.
     */
    public void setViewport(Viewport viewport) {
        this.viewport = viewport;
    }

    public Viewport getViewport() {
        return viewport;
    }
}
