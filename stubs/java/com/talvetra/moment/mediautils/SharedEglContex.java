package com.talvetra.moment.mediautils;

/**
 * Stand-in for the media engine's SharedEglContex (device/renderer code): only the members the pipeline code calls.
 */
public class SharedEglContex {

    public void release() {
    }

    public com.core.glcore.gl.EGL14Wrapper createEglWrapper(Object surface) {
        return new com.core.glcore.gl.EGL14Wrapper();
    }
}
