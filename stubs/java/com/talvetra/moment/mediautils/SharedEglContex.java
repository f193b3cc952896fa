package com.talvetra.moment.mediautils;

/**
 * Stand-in for the video recorder engine's SharedEglContex (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class SharedEglContex {

    public void release() {
    }

    public com.core.glcore.gl.EGL14Wrapper createEglWrapper(Object surface) {
        return new com.core.glcore.gl.EGL14Wrapper();
    }
}
