package com.core.glcore.gl;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Stand-in for the recorder engine's EGL10 wrapper (GL contexts and surfaces before API 18). No
 * EGL context is made: eglContext stays null and the calls only track whether it is current.
 */
public class EGL10Wrapper {
    public EGLContext eglContext;
    private Object surface;
    private boolean current;

    public void createContext() {
    }

    public void createSurface(EGLContext shareContext, Object surface) {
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
