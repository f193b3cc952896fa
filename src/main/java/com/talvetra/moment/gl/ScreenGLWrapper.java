/*
 * Holds the EGL context, config, display and surface with the surface size and viewport origin as
 * public mutable fields, starting at null or zero.
 */
package com.talvetra.moment.gl;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * OpenGL 上下文结构
 */
public class ScreenGLWrapper {
    //ES环境相关
    public EGLContext eglContext = null;
    public EGLConfig eglConfig = null;

    public EGLDisplay eglDisplay = null;
    public EGLSurface eglSurface = null;

    public int surfaceWidth = 0;
    public int surfaceHeight = 0;

    public int viewportX = 0;
    public int viewportY = 0;
}
