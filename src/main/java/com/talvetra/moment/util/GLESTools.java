package com.talvetra.moment.util;

import android.opengl.GLES20;
import android.util.Log;

/**
 * OpenGL ES helpers.
 */
public class GLESTools {
    private static final String TAG = "GLESTools";

    /** Logs every pending GL error, naming the operation that raised it. */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }
}
