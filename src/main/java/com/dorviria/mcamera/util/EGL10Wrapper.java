/*
 * Wraps the EGL10 API to build one of three EGL setups on the default display: a 1x1 pbuffer with
 * no window, a window surface for drawing on screen, or a recordable window surface on a
 * MediaCodec input Surface. Each builder fills the shared mEGLDisplay, mEGLContext and mEGLSurface
 * fields, and makeCurrent, swapBuffer and releaseEgl then use them, so a builder has to run before
 * those calls. A static instance, made on the first call to getGloableContex, holds a pbuffer
 * context whose handle other contexts can share, and release tears it down. Two static helpers
 * create and delete an external OES texture on whatever GL context is current on the calling
 * thread.
 */
package com.dorviria.mcamera.util;

import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.talvetra.moment.util.GLESTools;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.util.DebugLog;

public class EGL10Wrapper {

    /**
     * Created by the first getGloableContex call and set back to null by release, so the next
     * getGloableContex call builds a new pbuffer setup.
     */
    private static EGL10Wrapper mInstance;

    private final String TAG = "EGLWrapper";
    /**
     * Each instance holds its own, so releaseEgl on one instance leaves the others usable. After
     * releaseEgl makeCurrent returns true without binding, and other calls that use it throw
     * NullPointerException.
     */
    public EGL10 mEGL = null;
    /**
     * Start as EGL's none markers; the builders compare against these markers to decide whether to
     * reuse a handle or create one, and releaseEgl puts them back.
     */
    public EGLDisplay mEGLDisplay = EGL10.EGL_NO_DISPLAY;
    public EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;
    public EGLSurface mEGLSurface = EGL10.EGL_NO_SURFACE;
    /**
     * Scratch slot that findConfigAttrib reads each queried attribute into before returning it.
     */
    private int[] mValue = new int[1];

    /**
     * Pbuffer size list where indices 1 and 3 hold the width and height values; both
     * createDummyScreenEgl variants overwrite them to 1 before creating the surface.
     */
    int[] mSurfaceAttribs = {
            EGL10.EGL_WIDTH, 192,
            EGL10.EGL_HEIGHT, 320,
            EGL10.EGL_NONE
    };

    /**
     * Config request for the pbuffer builders: 8-bit red, green and blue, pbuffer-capable and
     * OpenGL ES 2 renderable, with alpha, depth and stencil left unspecified.
     */
    int[] mPbAttribListbAttribList = {
            EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8,
            EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
    };

    /**
     * Config request for createScreenEgl: 8-bit RGB, depth and stencil requested as 0,
     * window-capable and OpenGL ES 2 renderable.
     */
    int[] mAttribList = {
            EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8,
            EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_DEPTH_SIZE, 0,
            EGL10.EGL_STENCIL_SIZE, 0,
            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
    };

    /**
     * These are compile-time constants, so the instance arrays above can use them even though they
     * are declared later in the class.
     */
    private static final int EGL_OPENGL_ES2_BIT = 0x0004;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Asks for an OpenGL ES 2 context; every context creation except createMediaCodecEgl uses this
     * list, and createMediaCodecEgl builds an equal list of its own.
     */
    int[] attrib_list = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
    };

    EGLConfig[] mConfigs = null;
    /**
     * Receives the match count from eglChooseConfig; the builders allocate it on first use.
     */
    int[] mNumConfigs = null;
    /**
     * One-slot arrays that eglQuerySurface can write into; createScreenEgl fills them from the
     * window surface, and setDummyScreenSize sets them directly.
     */
    private int[] mScreenWidth = new int[1];
    private int[] mScreenHight = new int[1];

    /**
     * Returns the singleton's pbuffer context and builds the pbuffer setup on the first call;
     * every call also binds it to the calling thread. If setup stopped early, the returned handle
     * can be EGL_NO_CONTEXT or null.
     */
    public static EGLContext getGloableContex() {
        if (mInstance == null) {
            mInstance = new EGL10Wrapper();
            mInstance.createDummyScreenEgl();
        }
        mInstance.makeCurrent();
        return mInstance.mEGLContext;
    }

    /**
     * Destroys the singleton's EGL objects and drops the instance; when no instance exists it does
     * nothing.
     */
    public static void release() {
        if (mInstance != null) {
            mInstance.releaseEgl();
            mInstance = null;
        }
    }

    /**
     * Only takes the EGL10 entry point; no display, context or surface exists until one of the
     * builders runs.
     */
    public EGL10Wrapper() {
        mEGL = (EGL10) EGLContext.getEGL();
    }

    /**
     * Sizes come from createScreenEgl's surface query or from setDummyScreenSize, and both read 0
     * before either has run.
     */
    public  int getScreenWidth() {
        return mScreenWidth[0];
    }

    public  int getScreenHeight() {
        return mScreenHight[0];
    }

    public void setDummyScreenSize(int width, int height) {
        mScreenWidth[0] = width;
        mScreenHight[0] = height;
    }

    /**
     * Returns the first config in array order with 8-bit red, green, blue and alpha. The depth and
     * stencil test accepts any value of 0 or more, including the 0 used when a query fails.
     * Returns null when no config matches, for example when every config has 0 alpha.
     */
    public EGLConfig chooseConfig(
            EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config,
                    EGL10.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config,
                    EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= 0) && (s >= 0)) {
                int r = findConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config,
                        EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config,
                        EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config,
                        EGL10.EGL_ALPHA_SIZE, 0);
                if (r == 8 && g == 8 && b == 8 && a == 8) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Returns the attribute through the shared mValue slot, or defaultValue when
     * eglGetConfigAttrib reports failure.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                                 EGLConfig config, int attribute, int defaultValue) {
        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }

        return defaultValue;
    }

    /**
     * Builds a 1x1 pbuffer setup whose context shares objects with ctx. It drops any old surface,
     * initializes the display once, picks a config, creates a context only if none exists, then
     * creates the pbuffer. A failed initialize or context creation returns silently, and finding
     * no matching config throws IllegalArgumentException.
     */
    public void createDummyScreenEgl(EGLContext ctx) {

        // A surface that is current on this thread is freed only once it is no longer current, so
        // the thread is unbound after the destroy call; the context itself is kept.
        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEGLSurface = EGL10.EGL_NO_SURFACE;
        }

        // The display is fetched and initialized once per wrapper, and later builds reuse it.
        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (!mEGL.eglInitialize(mEGLDisplay, null)) {
                return;
            }
        }

        if (mConfigs == null) {
            mConfigs = new EGLConfig[1];
        }

        if (mNumConfigs == null) {
            mNumConfigs = new int[1];
        }

        EGLConfig[] configs  = new EGLConfig[1];

        // Asks for at most one match, so mNumConfigs comes back as 0 or 1.
        if (!mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList,
                configs, 1, mNumConfigs))
            return;

        int nConfigs = mNumConfigs[0];

        if (nConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }
        EGLConfig[] tconfigs  = new EGLConfig[nConfigs];
        mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList,
                tconfigs, nConfigs, mNumConfigs);
        EGLConfig selectconfig = configs[0];

        // An existing context is reused, so ctx only counts the first time this wrapper makes a
        // context.
        if (mEGLContext == EGL10.EGL_NO_CONTEXT) {
            mEGLContext = mEGL.eglCreateContext(mEGLDisplay, selectconfig, ctx,
                    attrib_list);
            if (mEGLContext == null || mEGLContext == EGL10.EGL_NO_CONTEXT)
                return;
        }

        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGLSurface = EGL10.EGL_NO_SURFACE;
        }

        // Sets the pbuffer to 1x1 instead of the 192x320 initial values; the change stays in the
        // field for later calls.
        mSurfaceAttribs[1] = 1;
        mSurfaceAttribs[3] = 1;
        DebugLog.d(TAG, "mEGLDumpSurface width = " + mSurfaceAttribs[1] + ";mEGLDumpSurface hight =" + mSurfaceAttribs[3]);
        if (mEGLSurface == EGL10.EGL_NO_SURFACE) {
            // The pbuffer uses the same config as the context, so eglMakeCurrent can bind the two
            // together.
            mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, selectconfig,
                    mSurfaceAttribs);
            if (mEGLSurface == null) {
                return;
            }
        }
    }

    /**
     * Runs the same steps as the overload above, but the new context shares objects with no other
     * context.
     */
    public void createDummyScreenEgl() {
        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEGLSurface = EGL10.EGL_NO_SURFACE;
        }

        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (!mEGL.eglInitialize(mEGLDisplay, null)) {
                return;
            }
        }

        if (mConfigs == null) {
            mConfigs = new EGLConfig[1];
        }

        if (mNumConfigs == null) {
            mNumConfigs = new int[1];
        }

        EGLConfig[] configs  = new EGLConfig[1];

        if (!mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList,
                configs, 1, mNumConfigs))
            return;

        int nConfigs = mNumConfigs[0];

        if (nConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }
        EGLConfig[] tconfigs  = new EGLConfig[nConfigs];
        mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList,
                tconfigs, nConfigs, mNumConfigs);
        EGLConfig selectconfig = configs[0];

        if (mEGLContext == EGL10.EGL_NO_CONTEXT) {
            mEGLContext = mEGL.eglCreateContext(mEGLDisplay, selectconfig, EGL10.EGL_NO_CONTEXT,
                    attrib_list);
            if (mEGLContext == null || mEGLContext == EGL10.EGL_NO_CONTEXT)
                return;
        }

        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGLSurface = EGL10.EGL_NO_SURFACE;
        }

        mSurfaceAttribs[1] = 1;
        mSurfaceAttribs[3] = 1;
        DebugLog.d(TAG, "mEGLDumpSurface width = " + mSurfaceAttribs[1] + ";mEGLDumpSurface hight =" + mSurfaceAttribs[3]);
        if (mEGLSurface == EGL10.EGL_NO_SURFACE) {
            mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, selectconfig,
                    mSurfaceAttribs);
            if (mEGLSurface == null) {
                return;
            }
        }
    }

    /**
     * Builds an on-screen setup. The window surface is created on the given native window object,
     * the context shares with shareContex when that is non-null, and the surface's size is read
     * back into the screen-size arrays.
     */
    public void createScreenEgl(EGLContext shareContex, Object surface) {
        // 创建屏幕上的显示窗口
        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGL.eglMakeCurrent(mEGLDisplay,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            mEGLSurface = EGL10.EGL_NO_SURFACE;
        }

        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (!mEGL.eglInitialize(mEGLDisplay, null)) {
                return;
            }
        }

        if (mConfigs == null) {
            mConfigs = new EGLConfig[1];
        }

        if (mNumConfigs == null) {
            mNumConfigs = new int[1];
        }

        // The first query passes no array and only counts the configs that match mAttribList; the
        // second query fills an array of exactly that size.
        if (!mEGL.eglChooseConfig(mEGLDisplay, mAttribList, null, 0, mNumConfigs))
            return;

        int nConfigs = mNumConfigs[0];

        if (nConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }


        EGLConfig[] tconfigs  = new EGLConfig[nConfigs];


        mEGL.eglChooseConfig(mEGLDisplay, mAttribList, tconfigs, nConfigs, mNumConfigs);

        // Narrows the window-capable matches to the first one with 8-bit RGBA.
        EGLConfig selectconfig = chooseConfig(mEGL,
                mEGLDisplay, tconfigs);


        // As in the pbuffer builders, a context that already exists is kept, so shareContex only
        // counts for the first context.
        if (mEGLContext == EGL10.EGL_NO_CONTEXT) {
            if (shareContex == null) {
                mEGLContext = mEGL.eglCreateContext(mEGLDisplay,
                        selectconfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            } else {
                mEGLContext = mEGL.eglCreateContext(mEGLDisplay, selectconfig,
                        shareContex, attrib_list);
            }
            if (mEGLContext == null || mEGLContext == EGL10.EGL_NO_CONTEXT)
                return;
        }

        // The surface is always created again here, because any old one was destroyed at the start
        // of this method.
        if (mEGLSurface == EGL10.EGL_NO_SURFACE) {
            mEGLSurface = mEGL.eglCreateWindowSurface(mEGLDisplay,
                    selectconfig, surface, null);
            if (mEGLSurface == null) {
                return;
            }
        }

        // Reads back the height and width that getScreenHeight and getScreenWidth return.
        mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface, EGL10.EGL_HEIGHT,
                mScreenHight);

        mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface, EGL10.EGL_WIDTH,
                mScreenWidth);

        DebugLog.d(TAG, "mEGLSurface width = " + mScreenWidth[0] + ";mEGLSurface hight =" + mScreenHight[0]);
    }

    /**
     * Builds a setup on an encoder input Surface. Unlike the other builders, it always fetches and
     * initializes the display, always creates a new context shared with sharedContext, and throws
     * RuntimeException at each failed step instead of returning.
     */
    public void createMediaCodecEgl(
            EGLContext sharedContext,
            Surface mediaInputSurface){

        mEGLDisplay = mEGL.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if(EGL10.EGL_NO_DISPLAY == mEGLDisplay){
            throw new RuntimeException("eglGetDisplay,failed:");
        }
        if(!mEGL.eglInitialize(mEGLDisplay,null)){
            throw new RuntimeException("eglInitialize,failed:");
        }
        // EGL_RECORDABLE_ANDROID set to 1 asks for a config whose window surfaces a video encoder
        // can consume; it is combined with the ES 2 renderable bit and 8-bit RGB.
        int []args = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_DEPTH_SIZE, 0,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_NONE
        };

        EGLConfig []configs = new EGLConfig[1];
        int []res = new int[1];
        mEGL.eglChooseConfig(mEGLDisplay,args,configs,1,res);
        // A count of 0 means no recordable config exists, and that case is thrown as a failure.
        if(res[0] <= 0){
            throw new RuntimeException("eglChooseConfig,failed:");
        }
        int[] contextSpec = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        mEGLContext = mEGL.eglCreateContext(mEGLDisplay, configs[0], sharedContext, contextSpec);
        if(EGL10.EGL_NO_CONTEXT == mEGLContext){
            throw new RuntimeException("eglCreateContext,failed:");
        }
        int []surfaceAttribs = {
                EGL14.EGL_NONE
        };
        mEGLSurface = mEGL.eglCreateWindowSurface(mEGLDisplay, configs[0],mediaInputSurface, surfaceAttribs);
        if((null == mEGLSurface) || (EGL10.EGL_NO_SURFACE == mEGLSurface)){
            throw new RuntimeException("eglCreateWindowSurface,failed:");
        }
    }

    /**
     * Destroys the surface, unbinds only if this wrapper's context is current, destroys the
     * context and terminates the display. It then resets every handle to its none marker, so a
     * second call makes no EGL calls.
     */
    public void releaseEgl() {
        if (mEGL != null) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            // Checking the current context first avoids unbinding a context that some other code
            // has made current on this thread.
            if (mEGL.eglGetCurrentContext().equals(mEGLContext))
                mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

            mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
            mEGL.eglTerminate(mEGLDisplay);
            mEGL = null;
        }
        // These resets run even when mEGL was already null, so the handle fields always end in
        // their none state.
        mEGLDisplay = EGL10.EGL_NO_DISPLAY;
        mEGLContext = EGL10.EGL_NO_CONTEXT;
        mEGLSurface = EGL10.EGL_NO_SURFACE;
        mEGL = null;
    }

    /**
     * Binds the stored surface as both the draw and read target with the stored context on the
     * calling thread, and returns EGL's success flag.
     */
    public boolean makeCurrent() {
        /**
         * 保护处理，如果mEGL已经为空，直接返回true
         */
        return (mEGL == null) || mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
    }

    /**
     * Posts the stored surface's back buffer; for a window surface this hands the finished frame
     * to the window's consumer. Throws when EGL reports failure.
     */
    public void swapBuffer() {
        if (!mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface)) {
            throw new RuntimeException("eglSwapBuffers,failed!");
        }
    }

    /**
     * Creates one external OES texture on the current GL context with nearest minification, linear
     * magnification and edge clamping on both axes. External textures take no mipmaps or repeat
     * wrapping, so these are the usual settings.
     */
    public static int createOneExternalTexture() {
        int[] mTextureID = new int[1];

        GLES20.glGenTextures(1, mTextureID, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID[0]);
        GLESTools.checkGlError("glBindTexture mTextureID");

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        GLESTools.checkGlError("glTexParameter");
        return mTextureID[0];
    }

    /**
     * Wraps the id in a one-element array because glDeleteTextures takes an array; the delete
     * applies to the GL context current on the calling thread.
     */
    public static void releaseTexture(int texutreId) {
        int[] mTextureID = {texutreId};
        GLES20.glDeleteTextures(1, mTextureID, 0);
    }
}
