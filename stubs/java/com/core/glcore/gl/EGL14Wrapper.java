package com.core.glcore.gl;

import android.opengl.EGLContext;

/**
 * Stand-in for the recorder engine's EGL14 wrapper (GL contexts and window or encoder surfaces).
 * No EGL context is made: context stays null and the calls only track whether it is current.
 */
public class EGL14Wrapper {
    public EGLContext context;
    private Object surface;
    private boolean current;

    public static void initEgl() {
    }

    public static void releaseEgl() {
    }

    public void init(EGLContext shareContext, Object surface) {
        this.surface = surface;
    }

    public void createContext() {
    }

    public void createWindowSurface(EGLContext shareContext, Object surface) {
        this.surface = surface;
    }

    public void createEncoderSurface(EGLContext shareContext, Object surface) {
        this.surface = surface;
    }

    public void makeCurrent() {
        current = true;
    }

    public void swapBuffers() {
    }

    public void release() {
        current = false;
        surface = null;
    }
}
